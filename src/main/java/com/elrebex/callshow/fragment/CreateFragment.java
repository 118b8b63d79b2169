/*
 * Hosts the create screen: a two-page pager with a classify page and a bell page, a custom tab
 * strip, a search entry and a network error view. initData builds the page titles and an empty
 * category list, which the adapter's count and titles depend on. initView binds the views, wires
 * the pager, and then either shows the error view or loads the categories. Loaded categories are
 * pushed into the classify page held in classifyFragment; the adapter sets that field both when it
 * creates the page and when the fragment manager restores it. A refresh tap on the error view
 * retries the load once a connection is back.
 */
package com.elrebex.callshow.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.activity.SearchActivity;
import com.elrebex.callshow.api.Api;
import com.elrebex.callshow.api.ApiListener;
import com.elrebex.callshow.util.NetworkUtil;
import com.elrebex.callshow.util.DensityUtils;
import com.elrebex.callshow.util.ToastUtil;
import com.elrebex.callshow.model.CategoryModel;
import com.elrebex.callshow.response.BaseResponse;
import com.elrebex.callshow.ui.common.CommonPagerTabStrip;
import com.elrebex.callshow.ui.view.NetworkErrorView;

import java.util.ArrayList;
import java.util.List;

// 创建页面Fragment
public class CreateFragment extends BaseFragment implements CommonPagerTabStrip.OnTabSelectListener, NetworkErrorView.OnNetworkRefreshListener
{
    @BindView(R.id.rl_tabbar)
    ConstraintLayout mTabBarLayout;

    @BindView(R.id.tab_strip)
    CommonPagerTabStrip mTabStrip = null;

    @BindView(R.id.viewpager)
    ViewPager mViewPager = null;

    @BindView(R.id.network_error_ctrl)
    NetworkErrorView mNetworkErrorCtrl = null;

    /**
     * Holds the titles of the two pages in pager order; getCount and getPageTitle read it.
     */
    private ArrayList<TabInfo> pageInfos = null;
    /**
     * Used as a buffer: each successful load clears and refills it, and this same list object is
     * handed to the classify page.
     */
    private ArrayList<CategoryModel> categories = null;

    /**
     * Kept so that loadCategories can push data into the page; getItem or instantiateItem sets it.
     */
    private CreateClassifyFragment classifyFragment = null;

    private HomeBellFragment bellFragment = null;

    public static CreateFragment newInstance()
    {
        return new CreateFragment();
    }

    /**
     * Holds only the page title that getPageTitle returns.
     */
    class TabInfo
    {
        public TabInfo(int type, String title, View redPoint)
        {
            this.title = title;
        }

        public String title;
    }

    @Override
    public int layoutResID()
    {
        return R.layout.fragment_create;
    }

    private void initViewPager()
    {
        // A limit of 3 is more than the number of pages, which is two, so neither page is torn
        // down while the other is shown.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        {
            @Override
            public int getCount()
            {
                return pageInfos.size();
            }

            @Override
            public @NonNull Fragment getItem(int position)
            {
                // Position 0 is the classify page and any other position, here only 1, is the bell
                // page. The instances are cached in fields, so a repeat request returns the same
                // fragment.
                if (position == 0)
                {
                    if(classifyFragment == null)
                    {
                        classifyFragment = CreateClassifyFragment.newInstance();
                    }
                    return classifyFragment;
                }
                else
                {
                    if(bellFragment == null)
                    {
                        bellFragment = HomeBellFragment.createInstance();
                    }
                    return bellFragment;
                }
            }

            @Override
            public @NonNull Object instantiateItem(@NonNull ViewGroup container, int position)
            {
                // Pages restored by the fragment manager skip getItem, so the fields are taken here.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                // The casts follow getItem's split by position: position 0 always holds a
                // CreateClassifyFragment, and every other position a HomeBellFragment.
                if (position == 0)
                {
                    classifyFragment = (CreateClassifyFragment) fragment;
                }
                else
                {
                    bellFragment = (HomeBellFragment) fragment;
                }
                return fragment;
            }

            @Override
            public @Nullable CharSequence getPageTitle(int position)
            {
                return pageInfos.get(position).title;
            }
        });

        // The strip is styled, set to report tab clicks to onTabSelected, and then bound to the
        // pager that already has its adapter.
        mTabStrip.setTabSpacing(DensityUtils.dpToPx(33.0F));
        mTabStrip.setTabTextSize(17, 21);
        mTabStrip.setTabTextColor(getResources().getColorStateList(R.color.skin_selector_bg_text_primary));
        mTabStrip.setOnTabClickListener(this);
        mTabStrip.bindViewPager(mViewPager);
    }

    @OnClick({R.id.layout_search})
    public void onSearchClick()
    {
        // 点击搜索按钮
        startActivity(new Intent(getContext(), SearchActivity.class));
    }

    @Override
    public void onTabSelected(int index)
    {

    }

    @Override
    public void initData()
    {
        super.initData();

        pageInfos = new ArrayList<>();
        pageInfos.add(new TabInfo(1, getResources().getString(R.string.classify), null));
        pageInfos.add(new TabInfo(2, getResources().getString(R.string.bell), null));

        categories = new ArrayList<>();
    }

    @Override
    public void initView()
    {
        super.initView();

        ButterKnife.bind(this, mContentView);
        // Bind ViewPager
        initViewPager();

        // Refresh taps on the error view come back to onRefreshNetwork.
        mNetworkErrorCtrl.setListener(this);
        // 加载分类信息
        if (!NetworkUtil.isNetworkConnected(getContext()))
        {
            // With no connection the load is skipped, and the error view stays up until a refresh
            // finds a connection.
            mNetworkErrorCtrl.setVisibility(View.VISIBLE);
        } else
        {
            mNetworkErrorCtrl.setVisibility(View.GONE);

            loadCategories();
        }
    }

    /**
     * Requests the category list and, on success, copies the data into categories and passes that
     * list to the classify page. A failed response shows its message as a short toast, while a
     * null response is dropped with no message. onCompleted and onError only call through to
     * ApiListener.
     */
    public void loadCategories()
    {
        // 获取分类列表
        Api.getInstance().getCategoryList().subscribe(new ApiListener<BaseResponse<List<CategoryModel>>>()
        {
            @Override
            public void onCompleted()
            {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
            }

            @Override
            public void onNext(BaseResponse<List<CategoryModel>> baseResponse)
            {
                if (baseResponse == null || !baseResponse.isSucceed())
                {
                    if (baseResponse != null)
                    {
                        ToastUtil.showShort(baseResponse.getMessage());
                    }
                } else
                {
                    // Clearing first keeps a repeat load from adding duplicates; loading 5
                    // categories twice leaves 5.
                    categories.clear();
                    for (CategoryModel categoryModel : baseResponse.getData())
                    {
                        categories.add(categoryModel);
                    }

                    // The page receives the list only if it already exists when the response
                    // arrives.
                    if (classifyFragment != null)
                    {
                        classifyFragment.setCategories(categories);
                    }
                }
            }
        });
    }

    @Override
    public void onRefreshNetwork()
    {
        // While the device is still offline this does nothing, and the error view stays shown.
        if (NetworkUtil.isNetworkConnected(getContext()))
        {
            loadCategories();
            mNetworkErrorCtrl.setVisibility(View.GONE);
        }
    }
}
