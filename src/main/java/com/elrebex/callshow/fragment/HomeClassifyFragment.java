/*
 * Home screen section that shows categories as tabs above a ViewPager, with one
 * ClassifyPageFragment per category. onCreateView binds the views, registers the tab listener,
 * builds the pager adapter without attaching it, and links the tab layout to the pager. The
 * adapter is attached only in updateClassifyInfo, after a non-null category list has been stored,
 * because its count, pages and titles all read mCategoryList. Pages leaving the pager have their
 * material list's recycler view cleared.
 */
package com.elrebex.callshow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.callshow.R;
import com.elrebex.callshow.model.CategoryModel;
import com.elrebex.callshow.ui.banner.Banner;
import com.elrebex.callshow.ui.noviceguide.NoviceGuideWindow;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class HomeClassifyFragment extends Fragment {
    private final String TAG = getClass().getName();

    // 切换分类的TablayOut
    @BindView(R.id.tablayout_home_classify_tab)
    TabLayout mTabLayout = null;
    @BindView(R.id.ctrl_home_classify_banner)
    Banner mBanner = null;
    // 装载子模块所用ViewPager
    @BindView(R.id.vpager_home_classify_content)
    ViewPager mViewPager = null;

    private List<CategoryModel> mCategoryList = null;
    private FragmentPagerAdapter mPagerAdapter = null;

    private NoviceGuideWindow mNoviceGuideWindow = null;
    /**
     * Holds the page built for position 0 whenever getItem creates it.
     */
    private ClassifyPageFragment mGuidePageFragment = null;

    public static HomeClassifyFragment createInstance() {
        return new HomeClassifyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_classify, container, false);
        ButterKnife.bind(this, rootView);

        initTabLayout();
        initViewPager();

        // setupWithViewPager makes tab selection and pager swipes follow each other; it runs after
        // both initialisers so that the listener and the adapter already exist.
        mTabLayout.setupWithViewPager(mViewPager);


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void updateClassifyInfo(List<CategoryModel> categoryList) {
        // A null list is ignored and the previous state is kept; an empty list leaves zero tabs
        // and zero pages.
        if (categoryList == null) {
            return;
        }
        mCategoryList = categoryList;
        mTabLayout.removeAllTabs();
        for (CategoryModel category : mCategoryList) {
            mTabLayout.addTab(mTabLayout.newTab().setText(category.getCategoryName()));
        }

        // The first call attaches the adapter built in initViewPager; later calls only notify the
        // attached adapter, so the pager rereads its count and titles from the new list.
        if (mViewPager.getAdapter() == null) {
            if (mPagerAdapter != null) {
                mViewPager.setAdapter(mPagerAdapter);
            }
        } else {
            mViewPager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * @Title: initTabLayout
     * @Description: 初始化切换分类Tab
     */
    private void initTabLayout() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (mViewPager != null) {
                    // Moves the pager to the selected tab's index, which is also that category's
                    // index in mCategoryList.
                    mViewPager.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * @Title: initViewPager
     * @Description: 初始化ViewPager
     */
    private void initViewPager() {
        if (mPagerAdapter == null) {
            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed
            // state; the other pages stay started.
            mPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                @Override
                public Fragment getItem(int position) {
                    // The adapter keeps the page fragments it creates in the child fragment
                    // manager, so getItem runs only for a position that has no fragment yet; for
                    // example, a category at position 2 with id 7 yields a page whose arguments
                    // carry 7.
                    ClassifyPageFragment classifyPageFragment = ClassifyPageFragment.createInstance(mCategoryList.get(position).getCategoryID());
                    if (position == 0) {
                        mGuidePageFragment = classifyPageFragment;
                    }
                    return classifyPageFragment;
                }

                @Override
                public int getCount() {
                    return mCategoryList.size();
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return mCategoryList.get(position).getCategoryName();
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // The base adapter detaches the fragment rather than removing it, so the same
                    // instance can come back; its list's recycler view is cleared by hand here,
                    // and the null check covers a page whose view was never bound.
                    super.destroyItem(container, position, object);
                    //要手动回收recycleView
                    if (object instanceof ClassifyPageFragment) {
                        ClassifyPageFragment classifyPageFragment = (ClassifyPageFragment)object;
                        if (classifyPageFragment != null && classifyPageFragment.getMaterialListView() != null) {
                            classifyPageFragment.getMaterialListView().clearRecycleView();
                        }
                    }
                }
            };
        }
    }
}
