/*
 * Lists local call show materials. On every start it asks the material list view to load
 * local-usage data, and the list view reports back through onHasMaterialData, which switches
 * between the delete button with the list and the empty prompt. Tapping delete hands the current
 * material list to LocalDeleteActivity. Because loading runs in onStart, the list is requested
 * again whenever the user returns from that screen.
 */
package com.elrebex.callshow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.manager.MaterialDataManager;
import com.elrebex.callshow.model.MaterialModel;
import com.elrebex.callshow.ui.view.MaterialListView;
import com.elrebex.callshow.util.AppUtil;

import java.io.Serializable;
import java.util.List;

public class LocalActivity extends BaseFragmentActivity implements MaterialListView.OnMaterialListener {
    private final String TAG = getClass().getName();

    @BindView(R.id.imgv_local_delete)
    ImageView mDeleteImgView = null;

    @BindView(R.id.ctrl_local_content)
    MaterialListView mMaterialListView = null;

    @BindView(R.id.llayout_local_empty_prompt)
    LinearLayout mEmptyPromptLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtil.setStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_local);
        ButterKnife.bind(this);
        // Registered before onStart loads data, so the first has-data callback already reaches
        // this activity.
        mMaterialListView.setMaterialListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMaterialListView.setMaterialData(MaterialDataManager.MATERIAL_USAGE_LOCAL, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHasMaterialData(boolean has) {
        mDeleteImgView.setVisibility(has? View.VISIBLE: View.GONE);
        mMaterialListView.setVisibility(has? View.VISIBLE: View.GONE);
        mEmptyPromptLayout.setVisibility(has? View.GONE: View.VISIBLE);
    }

    @OnClick(R.id.imgv_local_back)
    public void onBackClick() {
        finish();
    }

    @OnClick(R.id.imgv_local_delete)
    public void onDeleteClick() {
        List<MaterialModel> materialModelList = mMaterialListView.getMaterialList();
        // With a null or empty list there is nothing to delete, so the delete screen is not
        // opened.
        if (materialModelList == null || materialModelList.isEmpty()) {
            return;
        }

        Intent intent = new Intent(LocalActivity.this, LocalDeleteActivity.class);
        // The key must match the one LocalDeleteActivity reads back in onCreate.
        intent.putExtra("EXTRA_MATERIAL_LIST", (Serializable) materialModelList);
        startActivity(intent);
    }
}
