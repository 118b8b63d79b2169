/*
 * Runs the home screen: a three-page view pager (recommend, classify, bell) driven by a tab strip,
 * plus a network error view and a search button. initData builds the page list and picks the
 * category name that marks the recommend category. It also registers a local receiver that toggles
 * the tab bar and broadcasts that the main bottom bar should be transparent. initView binds views,
 * wires the pager and, when online, fetches the category list. The response is split into one
 * recommend ID for the recommend page and the remaining categories for the classify page, while
 * tab changes send local broadcasts that set bottom-bar transparency and visibility.
 */
package com.elrebex.callshow.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.activity.SearchActivity;
import com.elrebex.callshow.api.Api;
import com.elrebex.callshow.api.ApiListener;
import com.elrebex.callshow.db.PreferenceHelper;
import com.elrebex.callshow.manager.CallShowManager;
import com.elrebex.callshow.model.CategoryModel;
import com.elrebex.callshow.response.BaseResponse;
import com.elrebex.callshow.ui.common.CommonPagerTabStrip;
import com.elrebex.callshow.ui.view.NetworkErrorView;
import com.elrebex.callshow.util.NetworkUtil;
import com.elrebex.callshow.util.ScreenUtil;
import com.elrebex.callshow.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页对应Fragment
 */
public class HomeFragment extends BaseFragment implements CommonPagerTabStrip.OnTabSelectListener, NetworkErrorView.OnNetworkRefreshListener
{
    /**
     * Fields below are set in initData and read by the pager adapter and the category callback.
     */
    private final String TAG = getClass().getName();

    @BindView(R.id.clayout_home_tabbar)
    ConstraintLayout mTabBarLayout = null;
    @BindView(R.id.ctrl_home_tabstrip)
    CommonPagerTabStrip mTabStrip = null;
    @BindView(R.id.vpager_home_content)
    ViewPager mViewPager = null;
    @BindView(R.id.ctrl_home_network_error)
    NetworkErrorView mNetworkErrorCtrl = null;

    /**
     * One entry per tab. Its size is the pager's page count and each tabTitle is that page's
     * title, so getCount needs this list built in initData before the adapter is queried.
     */
    private ArrayList<HomeContent> mContentList = null;
    /**
     * Starts at 0, so selecting the recommend tab before any other tab is ignored by
     * onTabSelected.
     */
    private int mCurrentPosition;

    /**
     * Stays 0 until a category whose name equals mRecomendRetrieveKey arrives in a successful
     * response.
     */
    private long mRecommendID = 0;
    /**
     * Category name that identifies the recommend category. It is the first-recommend string on
     * the very first launch and the recommend tab title after that.
     */
    private String mRecomendRetrieveKey;
    /**
     * Categories other than the two recommend names, handed to the classify page. It is cleared on
     * each successful response, so repeated refreshes do not stack duplicates.
     */
    private ArrayList<CategoryModel> mCategoryModelList = null;

    /**
     * Page references are filled by getItem when the pager creates a page, or by instantiateItem
     * when pages are restored. They stay null until then, so every caller checks for null first.
     */
    private HomeRecommendFragment mRecommendFragment = null;
    private HomeClassifyFragment mClassifyFragment = null;
    private HomeBellFragment mBellFragment = null;

    private LocalBroadcastManager mLocalBroadcastManager = null;
    private LocalReceiver mLocalReceiver = null;

    public static HomeFragment createInstance()
    {
        return new HomeFragment();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    public int layoutResID()
    {
        return R.layout.fragment_home;
    }

    @Override
    public void initView()
    {
        Log.i(TAG, "initView");
        // Binding must come first, because initViewPager and setListener both use the bound
        // fields.
        ButterKnife.bind(this, mContentView);
        initViewPager();
        mNetworkErrorCtrl.setListener(this);

        //判断网络有无
        if (!NetworkUtil.isNetworkConnected(getContext()))
        {
            mNetworkErrorCtrl.setVisibility(View.VISIBLE);
        }
        else
        {
            mNetworkErrorCtrl.setVisibility(View.GONE);
            updateHomeContent();
        }
    }

    @Override
    public void initData()
    {
        super.initData();
        // Kept in a field so onDestroy can unregister the receiver from the same manager.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);

        //Tabbar隐藏广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elrebex.callshow.ACTION_HOME_FRAGMENT_TAB_BAR_GONE");
        mLocalReceiver = new LocalReceiver();
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, intentFilter);

        //初始化各个标签页
        mContentList = new ArrayList<>();
        mContentList.add(new HomeContent(0, getResources().getString(R.string.home_tabbar_recommend), null));
        mContentList.add(new HomeContent(1, getResources().getString(R.string.home_tabbar_classify), null));
        mContentList.add(new HomeContent(2, getResources().getString(R.string.home_tabbar_bell), null));
        mCurrentPosition = 0;
        mRecommendID = 0;
        mRecomendRetrieveKey = getResources().getString(R.string.home_tabbar_recommend);
        // The preference defaults to true, so it is true only until the first run writes false.
        // That run looks up the first-recommend category; every later instance looks up the
        // category named like the recommend tab.
        if(PreferenceHelper.getBoolean("PREF_IS_FIRST_ENTER_CALLSHOW", true))
        {
            mRecomendRetrieveKey = getResources().getString(R.string.callshow_first_recommend);
            PreferenceHelper.putBoolean("PREF_IS_FIRST_ENTER_CALLSHOW", false);
        }
        mCategoryModelList = new ArrayList<>();
        //主界面底部状态栏透明
        Intent bottomBarIntent = new Intent("com.elrebex.callshow.ACTION_MAIN_ACTIVITY_BOTTOM_BAR_TRANSPARENT");
        bottomBarIntent.putExtra("KEY_BROADCAST_EXTRAS_BOOLEAN_PARAM1", true);
        mLocalBroadcastManager.sendBroadcast(bottomBarIntent);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in initData; without it the receiver would outlive the
        // fragment's lifecycle.
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
    }

    //标签栏切换
    @Override
    public void onTabSelected(int position)
    {
        //判断是否相同
        if(mCurrentPosition == position)
        {
            return;
        }

        //标签切换
        mCurrentPosition = position;
        //背景状态改变
        boolean isRecommendTab = (mCurrentPosition == 0);
        Intent recommendIntent = new Intent("com.elrebex.callshow.ACTION_MAIN_ACTIVITY_BOTTOM_BAR_TRANSPARENT");
        recommendIntent.putExtra("KEY_BROADCAST_EXTRAS_BOOLEAN_PARAM1", isRecommendTab);
        mLocalBroadcastManager.sendBroadcast(recommendIntent);

        //Tabbar隐藏广播
        boolean isTabBarGone = (mCurrentPosition == 0 && CallShowManager.eShowState.ePreview == CallShowManager.getInstance().getShowState());

        //发送广播控制Tabbar的显示和隐藏
        Intent tabbarIntent = new Intent("com.elrebex.callshow.ACTION_MAIN_ACTIVITY_BOTTOM_BAR_GONE");
        tabbarIntent.putExtra("KEY_BROADCAST_EXTRAS_BOOLEAN_PARAM1", isTabBarGone);
        mLocalBroadcastManager.sendBroadcast(tabbarIntent);

        // The field is set to null when the view binding is released, so the local tab bar is only
        // touched while bound.
        if(null != mTabBarLayout)
        {
            mTabBarLayout.setVisibility(isTabBarGone ? View.GONE : View.VISIBLE);
        }
    }

    //网络异常
    @Override
    public void onRefreshNetwork()
    {
        // If the device is still offline, nothing is fetched and the error view stays visible.
        if (NetworkUtil.isNetworkConnected(getContext()))
        {
            updateHomeContent();
            mNetworkErrorCtrl.setVisibility(View.GONE);
        }
    }

    //搜索点击
    @OnClick(R.id.imgv_home_tabbar_search)
    public void onSearchClick()
    {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        startActivity(intent);
    }

    //更新主界面数据
    public void updateHomeContent()
    {
        // The subscription is passed to addSubscribe, and the callback writes the shared fields
        // mRecommendID and mCategoryModelList.
        addSubscribe(Api.getInstance().getCategoryList().subscribe(new ApiListener<BaseResponse<List<CategoryModel>>>()
        {

            @Override
            public void onNext(BaseResponse<List<CategoryModel>> respose)
            {
                // On a null or failed response, the server message is toasted when present, and
                // the previous recommend ID and category list are kept.
                if (null == respose || !respose.isSucceed())
                {
                    if (null != respose)
                    {
                        ToastUtil.showShort(respose.getMessage());
                    }
                    return;
                }

                //记录推荐ID
                mCategoryModelList.clear();
                for (CategoryModel model : respose.getData())
                {
                    if(model.getCategoryName().equals(mRecomendRetrieveKey))
                    {
                        mRecommendID = model.getCategoryID();
                    }
                    else if(!model.getCategoryName().equals(getResources().getString(R.string.home_tabbar_recommend))
                        && !model.getCategoryName().equals(getResources().getString(R.string.callshow_first_recommend)))
                    {
                        mCategoryModelList.add(model);
                    }
                    Log.i("12345", "getCategoryName: " + model.getCategoryName());
                }

                // A page the pager has not yet created receives nothing from this call.
                if (null != mRecommendFragment)
                {
                    mRecommendFragment.updateRecommendInfo(mRecommendID);
                }

                if (null != mClassifyFragment)
                {
                    mClassifyFragment.updateClassifyInfo(mCategoryModelList);
                }
            }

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
        }));
    }

    //Home界面返回键监听
    public boolean handleBackPressed()
    {
        // Only the bell page handles back presses; false is returned when that page has not been
        // created.
        if (null != mBellFragment)
        {
            return mBellFragment.handleBackPressed();
        }

        return false;
    }

    //初始化ViewPager
    private void initViewPager()
    {
        // With three pages, a limit of 3 keeps every created page alive. The resume-only-current
        // behavior means only the visible page reaches onResume, which is when
        // HomeRecommendFragment sends its broadcast.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        {
            @Override
            public Fragment getItem(int position)
            {
                Fragment fragment = null;
                // Position 0 is recommend, 1 is classify, and any other position yields the bell
                // page. The casts in instantiateItem rely on this same mapping.
                if (0 == position)
                {
                    if (null == mRecommendFragment)
                    {
                        mRecommendFragment = HomeRecommendFragment.createInstance();
                    }
                    fragment = mRecommendFragment;
                }
                else if (1 == position)
                {
                    if (null == mClassifyFragment)
                    {
                        mClassifyFragment = HomeClassifyFragment.createInstance();
                    }
                    fragment = mClassifyFragment;
                }
                else
                {
                    if (null == mBellFragment)
                    {
                        mBellFragment = HomeBellFragment.createInstance();
                    }
                    fragment = mBellFragment;
                }
                return fragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                // Pages restored by the fragment manager skip getItem, so the fields are taken here.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (0 == position)
                {
                    mRecommendFragment = (HomeRecommendFragment) fragment;
                }
                else if (1 == position)
                {
                    mClassifyFragment = (HomeClassifyFragment) fragment;
                }
                else
                {
                    mBellFragment = (HomeBellFragment) fragment;
                }
                return fragment;
            }

            @Override
            public int getCount()
            {
                return mContentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position)
            {
                return mContentList.get(position).tabTitle;
            }
        });
        // The tab strip's click callback is this fragment's onTabSelected. The pager already has
        // its adapter when it is bound to the strip.
        mTabStrip.setTabSpacing(ScreenUtil.dp2px(33));
        mTabStrip.setTabTextSize(17, 21);
        mTabStrip.setTabTextColor(getResources().getColorStateList(R.color.home_tabbar_text_selector));
        mTabStrip.setOnTabClickListener(this);
        mTabStrip.bindViewPager(mViewPager);
    }

    //内部广播接收器
    class LocalReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("com.elrebex.callshow.ACTION_HOME_FRAGMENT_TAB_BAR_GONE"))
            {
                Bundle bundle = intent.getExtras();
                // A missing extra reads as false, which shows the tab bar.
                boolean isGone = bundle.getBoolean("KEY_BROADCAST_EXTRAS_BOOLEAN_PARAM1", false);
                if(null != mTabBarLayout)
                {
                    mTabBarLayout.setVisibility(isGone == true ? View.GONE : View.VISIBLE);
                }
            }
        }

    }

    //内容类
    class HomeContent
    {
        /**
         * index and pageView are stored per tab; pageView is passed as null for all three tabs in
         * initData.
         */
        public int index;
        public String tabTitle;
        public View pageView;

        public HomeContent(int index, String tabTitle, View pageView)
        {
            this.index = index;
            this.tabTitle = tabTitle;
            this.pageView = pageView;
        }
    }
}
