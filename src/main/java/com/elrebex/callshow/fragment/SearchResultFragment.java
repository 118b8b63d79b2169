/*
 * Shows search results for a keyword taken from the fragment arguments, switching between the
 * material list and an empty-result prompt. initView binds the views, registers this fragment as
 * the list's listener and then passes the "EXTRA_SEARCH_KEYWORD" argument to setSearchKeyword,
 * which asks the list to load search-usage materials. The list reports back through
 * onHasMaterialData, which sets which of the two views is visible.
 */
package com.elrebex.callshow.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.callshow.R;
import com.elrebex.callshow.manager.MaterialDataManager;
import com.elrebex.callshow.ui.view.MaterialListView;

public class SearchResultFragment extends BaseFragment implements MaterialListView.OnMaterialListener {
    @BindView(R.id.ctrl_search_result_content)
    MaterialListView mMaterialListView = null;

    @BindView (R.id.llayout_search_result_empty_prompt)
    LinearLayout mEmptyPromptLayout = null;

    @Override
    public int layoutResID() {
        return R.layout.fragment_search_result;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this, mContentView);
        // The listener is registered before the keyword load below, so a data callback caused by
        // that load reaches onHasMaterialData.
        mMaterialListView.setMaterialListener(this);
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            setSearchKeyword(bundle.getString("EXTRA_SEARCH_KEYWORD"));
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onHasMaterialData(boolean hasData) {
        // The two views always get opposite visibility: with data the list shows and the prompt is
        // gone, without data the reverse.
        mMaterialListView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        mEmptyPromptLayout.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    /**
     * 设置搜索关键字并加载搜索结果
     * @param searchKeyword
     */
    public void setSearchKeyword(String searchKeyword)
    {
        // A null or empty keyword leaves the list and both visibilities as they were. Callers must
        // wait until initView has bound mMaterialListView, since the field is null before that.
        if (searchKeyword == null || searchKeyword.isEmpty())
            return;

        //加载素材列表
        mMaterialListView.setMaterialData(MaterialDataManager.MATERIAL_USAGE_SEARCH, searchKeyword);
    }
}
