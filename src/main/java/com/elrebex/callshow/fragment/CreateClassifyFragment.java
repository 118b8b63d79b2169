/*
 * Shows a tab bar over a view pager of template lists, with one page for each category passed in
 * from outside. onCreateView binds the views, adds a tab listener that moves the pager, builds the
 * pager adapter and links the tab layout to the pager. setCategories stores the list that the
 * adapter reads for its count, titles and pages. It then rebuilds the tabs from that list and
 * either attaches the adapter or tells it the data changed. setCategories uses the bound views, so
 * it needs onCreateView to have run first.
 */
package com.elrebex.callshow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.callshow.R;
import com.elrebex.callshow.model.CategoryModel;
import com.elrebex.callshow.ui.banner.Banner;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

// 制作分类Fragment
public class CreateClassifyFragment extends Fragment
{
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout = null;

    @BindView(R.id.banner)
    Banner mBanner;

    @BindView(R.id.viewpager)
    ViewPager mViewPager = null;

    /**
     * This is the one source for the adapter's count, titles and pages; it stays null until
     * setCategories gets a non-null list.
     */
    private List<CategoryModel> categoryModels = null;
    /**
     * Built at most once per fragment instance; the null check in setupPagerAdapter keeps a second
     * onCreateView from replacing it.
     */
    private FragmentPagerAdapter pagerAdapter = null;

    public static CreateClassifyFragment newInstance()
    {
        return new CreateClassifyFragment();
    }

    private void setupTabListener()
    {
        // Selecting a tab moves the pager to the page with the same index, so the tab order must
        // match the order of categoryModels.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // 显示分类内容
                if(mViewPager != null)
                {
                    mViewPager.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });
    }

    private void setupPagerAdapter()
    {
        if(pagerAdapter == null)
        {
            // Pages are created by the child fragment manager, so they live inside this fragment,
            // and only the visible page is resumed.
            pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
            {
                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
                {
                    super.destroyItem(container, position, object);
                }

                @Override
                public int getCount()
                {
                    // This reads categoryModels directly, which works because setCategories
                    // attaches the adapter only after assigning that field.
                    return categoryModels.size();
                }

                @Override
                public @NonNull Fragment getItem(int position)
                {
                    // Each page is a template list keyed by the category ID at its position; with
                    // 3 categories, position 2 shows the list for the third category's ID.
                    return TemplateListFragment.newInstance(categoryModels.get(position).getCategoryID());
                }

                @Override
                public @Nullable CharSequence getPageTitle(int position)
                {
                    return categoryModels.get(position).getCategoryName();
                }
            };
        }
    }

    /**
     * Null is ignored. Otherwise the field keeps a reference to the caller's list, not a copy, so
     * later changes to that list show up in the adapter.
     */
    public void setCategories(List<CategoryModel> categories)
    {
        if(categories == null)
        {
            return;
        }

        categoryModels = categories;

        // The tabs are cleared first, so calling this twice with the same 4 categories leaves 4
        // tabs rather than 8.
        mTabLayout.removeAllTabs();
        for (CategoryModel categoryModel : categoryModels)
        {
            mTabLayout.addTab(mTabLayout.newTab().setText(categoryModel.getCategoryName()));
        }

        // The first call attaches the adapter; later calls only ask the attached adapter to
        // recount and redraw its pages.
        if (mViewPager.getAdapter() == null)
        {
            if (pagerAdapter != null)
            {
                mViewPager.setAdapter(pagerAdapter);
            }
        } else
        {
            mViewPager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_create_classify, container, false);
        ButterKnife.bind(this, view);

        // 设置tab选择监听
        setupTabListener();
        // 设置分页适配器
        setupPagerAdapter();

        // Links the tab layout to the pager so that swiping between pages also changes the
        // selected tab.
        mTabLayout.setupWithViewPager(mViewPager);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
}
