/*
 * Shows one category's materials in a MaterialListView, taking the category id from the fragment
 * arguments that createInstance fills in.
 */
package com.elrebex.callshow.fragment;

import android.os.Bundle;
import android.util.Log;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.callshow.R;
import com.elrebex.callshow.manager.MaterialDataManager;
import com.elrebex.callshow.ui.view.MaterialListView;

public class ClassifyPageFragment extends BaseFragment {
    private final String TAG = getClass().getName();
    // 素材ListView
    @BindView(R.id.ctrl_classify_page_content)
    MaterialListView mMaterialListView = null;

    public static ClassifyPageFragment createInstance(long categoryId) {
        Bundle bundle = new Bundle();
        // Arguments are kept when the fragment is re-created; for a categoryId of 12 the list
        // later receives the string "12".
        bundle.putLong("EXTRA_CATEGORY_ID", categoryId);

        ClassifyPageFragment fragment = new ClassifyPageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        // Binding happens here, which BaseFragment calls from onActivityCreated after mContentView
        // has been inflated.
        ButterKnife.bind(this, mContentView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getLong yields 0 when the key is absent.
            long categoryId = bundle.getLong("EXTRA_CATEGORY_ID");
            mMaterialListView.setMaterialData(MaterialDataManager.MATERIAL_USAGE_CATEGORY, String.valueOf(categoryId));
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public int layoutResID() {
        return R.layout.fragment_classify_page;
    }

    /**
     * Returns null until initView has bound the views; HomeClassifyFragment checks for that before
     * clearing the list.
     */
    public MaterialListView getMaterialListView() {
        return mMaterialListView;
    }
}
