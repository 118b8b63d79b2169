/*
 * Builds the search suggestion screen from two sources: hot search tags fetched from the API and
 * the search history read from UserCache, both handed to SearchSuggestView. Choosing a word sends
 * it to the hosting SearchActivity's doSearch, and deleting a history word removes it.
 * mHistoryList is the in-memory history that the view displays. The add/update and delete methods
 * both change it, display it again and then persist it through updateHistoryCache. These methods
 * need initView to have run first, because the list is created there.
 */
package com.elrebex.callshow.fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.callshow.R;
import com.elrebex.callshow.activity.SearchActivity;
import com.elrebex.callshow.api.Api;
import com.elrebex.callshow.api.ApiListener;
import com.elrebex.callshow.model.HotTagModel;
import com.elrebex.callshow.model.SearchHistoryModel;
import com.elrebex.callshow.response.MaterialResponse;
import com.elrebex.callshow.ui.view.SearchSuggestView;
import com.elrebex.callshow.user.HistoryInfo;
import com.elrebex.callshow.user.UserCache;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SearchSuggestFragment extends BaseFragment implements SearchSuggestView.OnSearchListener {
    @BindView(R.id.ctrl_search_suggest_view)
    SearchSuggestView mSearchSuggestView = null;

    /**
     * Set only when a successful hot-tag response arrives; it stays null otherwise.
     */
    private List<HotTagModel> mHotTagList = null;
    /**
     * Newest first, because addOrUpdateHistoryWord inserts at index 0.
     */
    private List<SearchHistoryModel> mHistoryList = null;

    @Override
    public void initView() {
        ButterKnife.bind(this, mContentView);
        mSearchSuggestView.setOnSearchListener(this);
        //获取搜索热词标签数据
        Api.getInstance().getHotSearchTags().subscribe(new ApiListener<MaterialResponse<HotTagModel>>(){
            @Override
            public void onError(Throwable throwable) {
                // Errors go only to the base listener, and the tag area stays as it was.
                super.onError(throwable);
            }

            @Override
            public void onNext(MaterialResponse<HotTagModel> materialResponse) {
                // A null or failed response leaves mHotTagList null and the tag view untouched.
                if(materialResponse == null || !materialResponse.isSucceed()) {
                    return;
                }
                mHotTagList = materialResponse.getData();
                //设置Hot热搜标签内容
                mSearchSuggestView.setHotTagContent(mHotTagList);
            }
        });

        //设置搜索历史内容
        mHistoryList = new ArrayList<>();
        HistoryInfo historyInfo = UserCache.getInstance().getHistoryInfo();
        // Missing history info or a missing list yields an empty list, so the view gets an empty
        // history rather than null.
        if(historyInfo != null && historyInfo.getHistoryList() != null) {
            for(String historyText : historyInfo.getHistoryList()) {
                mHistoryList.add(new SearchHistoryModel(historyText));
            }
        }
        mSearchSuggestView.setHistoryContent(mHistoryList);
    }

    @Override
    public void initData() {
    }

    @Override
    public int layoutResID() {
        return R.layout.fragment_search_suggest;
    }

    @Override
    public void onSelectSearchWord(String word) {
        // Assumes the host is a SearchActivity; any other host makes this cast throw
        // ClassCastException.
        SearchActivity searchActivity = (SearchActivity) getActivity();
        searchActivity.doSearch(word);
    }

    @Override
    public void onDeleteSearchHistory(String word) {
        deleteHistoryWord(word);
    }

    public void addOrUpdateHistoryWord(String word) {
        // Removes only the first equal entry and then inserts the word at the front, so searching
        // again moves a word to the top without duplicating it. For example, [b, a, c] with a
        // becomes [a, b, c], and with d becomes [d, b, a, c].
        for(int i = 0; i < mHistoryList.size(); i ++) {
            if(mHistoryList.get(i).getHistoryText().equals(word)) {
                mHistoryList.remove(i);
                break;
            }
        }

        mHistoryList.add(0, new SearchHistoryModel(word));
        //设置历史内容
        mSearchSuggestView.setHistoryContent(mHistoryList);

        updateHistoryCache();
    }

    public void deleteHistoryWord(String word) {
        // A word that is not in the list changes nothing, but the view is still refreshed and the
        // cache is still rewritten.
        for(int i = 0; i < mHistoryList.size(); i ++) {
            if(mHistoryList.get(i).getHistoryText().equals(word)) {
                mHistoryList.remove(i);
                break;
            }
        }

        //设置历史内容
        mSearchSuggestView.setHistoryContent(mHistoryList);

        updateHistoryCache();
    }

    private void updateHistoryCache() {
        // The cache is written on a new thread, as a list of texts in the current display order,
        // from a copy that later changes on the main thread don't touch.
        Observable.just(new ArrayList<>(mHistoryList)).observeOn(Schedulers.newThread()).subscribe(new Action1<List<SearchHistoryModel>>() {
            @Override
            public void call(List<SearchHistoryModel> searchHistoryModels) {
                // The cached HistoryInfo is reused when there is one, so only its history list is
                // replaced; a new one is created when the cache has none.
                HistoryInfo historyInfo = UserCache.getInstance().getHistoryInfo();
                if(historyInfo == null) {
                    historyInfo = new HistoryInfo();
                }

                List<String> historyList = new ArrayList<>();
                for(SearchHistoryModel model : searchHistoryModels) {
                    historyList.add(model.getHistoryText());
                }

                historyInfo.setHistoryList(historyList);
                //保存缓存
                UserCache.getInstance().saveHistoryInfo(historyInfo);
            }
        });
    }
}
