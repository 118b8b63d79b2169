/*
 * Shows the user's collected materials in a MaterialListView, or an empty-state prompt when there
 * are none. On each start, the cached collect data is cleared and reloaded for the collect usage
 * type. The list reports whether it has data through onHasMaterialData, which switches between the
 * list and the prompt.
 */
package com.elrebex.callshow.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.manager.MaterialDataManager;
import com.elrebex.callshow.ui.view.MaterialListView;
import com.elrebex.callshow.util.AppUtil;

public class CollectActivity extends BaseFragmentActivity implements MaterialListView.OnMaterialListener {
    private final String TAG = getClass().getName();

    @BindView(R.id.ctrl_collect_content)
    MaterialListView mMaterialListView = null;
    @BindView(R.id.llayout_collect_empty_prompt)
    LinearLayout mEmptyPromptLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏透明
        AppUtil.setStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_collect);
        ButterKnife.bind(this);
        // Registered before onStart loads data, so the first result already toggles the empty
        // prompt.
        mMaterialListView.setMaterialListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing first forces a fresh load each time the screen returns, so changes made
        // elsewhere appear.
        MaterialDataManager.getInstance().clearCollectDatas();
        mMaterialListView.setMaterialData(MaterialDataManager.MATERIAL_USAGE_COLLECT, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cached collect data is cleared when the screen is destroyed, so it is not kept
        // afterwards.
        MaterialDataManager.getInstance().clearCollectDatas();
    }

    @Override
    public void onHasMaterialData(boolean hasData) {
        // Exactly one of the list and the prompt is visible at any time.
        mMaterialListView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        mEmptyPromptLayout.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.imgv_collect_back)
    public void onBackClick() {
        finish();
    }
}
