/*
 * Pages through a list of materials in a ViewPager2, with one CallShowFragment per item.
 * initialize runs once: it copies the list, builds the adapter and jumps to the selected item.
 * When scrolling settles on the last page, the next page is requested from MaterialDataManager
 * according to the usage type. Arriving items are appended to the shared list, the adapter is told
 * about the insertion, and the page number advances. mRequestIsRunning keeps requests from
 * overlapping.
 */
package com.elrebex.callshow.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.callshow.R;
import com.elrebex.callshow.fragment.CallShowFragment;
import com.elrebex.callshow.manager.MaterialDataManager;
import com.elrebex.callshow.model.MaterialModel;

import java.util.ArrayList;
import java.util.List;

public class CallShowViewPager extends FrameLayout
{
    private final String TAG = this.getClass().getName();

    @BindView(R.id.vpager2_call_show_container_content)
    ViewPager2 mViewPager2 = null;

    // 请求页码
    private int mReqPageNumber;
    // 列表中的位置
    private int mMaterialPosition;
    // 使用方式: 1:分类 2:搜索 3:收藏
    private int mMaterialUsage;
    // 使用方式参数：分类id，搜索key
    private String mMaterialUsageParam;
    /**
     * Set only when a request is actually issued, and cleared in both the success and failure
     * callbacks.
     */
    private boolean mRequestIsRunning;
    // 可用视频列表
    private List<MaterialModel> mMaterialList = null;
    // 是否已经初始化过
    private boolean mIsInit;
    // 功能控件距离父控件的底边距
    private int mFunctionBottomMargin;

    public CallShowViewPager(Context context)
    {
        this(context, null);
    }

    public CallShowViewPager(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CallShowViewPager(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_call_show_container, this);
        ButterKnife.bind(this);
        mIsInit = false;
    }

    /**
     * Returns true at once, ignoring the arguments, if the pager is already initialized. Returns
     * false, leaving it uninitialized, if the list is null, currentSelect is not below the list
     * size, or requestPage is below 1. For example, a list of 5 with currentSelect 5 is rejected.
     */
    public boolean initialize(FragmentManager manager, Lifecycle lifecycle, int requestPage,
                              int materialUsage, String materialUsageParam, List<MaterialModel> materialList, int currentSelect,
                              int functionBottomMargin)
    {
        // 已经初始化过了
        if (mIsInit)
        {
            return true;
        }

        if (materialList == null || currentSelect >= materialList.size() || requestPage < 1)
        {
            return false;
        }

        mMaterialUsage = materialUsage;
        mMaterialUsageParam = materialUsageParam;
        // The pager keeps its own copy and appends to it when pages load; the caller's list (the
        // MaterialDataManager cache for the home feed) stays as it was.
        mMaterialList = new ArrayList<>(materialList);
        mMaterialPosition = currentSelect;
        mFunctionBottomMargin = functionBottomMargin;
        mReqPageNumber = requestPage;
        mRequestIsRunning = false;

        // 初始化ViewPage
        initViewPager(manager, lifecycle);
        // The flag is set after setup, so a repeated call returns early instead of registering a
        // second page callback.
        mIsInit = true;

        return true;
    }

    public void clearViewPager()
    {
        if (mViewPager2 != null)
        {
            mViewPager2.removeAllViews();
        }
    }

    private void initViewPager(FragmentManager manager, Lifecycle lifecycle)
    {
        // Keeps one page on each side of the current page created.
        mViewPager2.setOffscreenPageLimit(1);
        mViewPager2.setAdapter(new FragmentStateAdapter(manager, lifecycle)
        {
            @Override
            public Fragment createFragment(int position)
            {
                MaterialModel materialModel = null;
                // A position at or past the list's end produces no material.
                if (mMaterialList != null && position < mMaterialList.size())
                {
                    materialModel = mMaterialList.get(position);
                }

                if (materialModel != null)
                {
                    return CallShowFragment
                            .createInstance(materialModel, mMaterialUsage, mFunctionBottomMargin);
                }

                return null;
            }

            @Override
            public int getItemCount()
            {
                // The count reads the live list, so items appended later appear once
                // notifyItemRangeInserted is called.
                return mMaterialList != null ? mMaterialList.size() : 0;
            }
        });

        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                mMaterialPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                // 滚动滑动到最后一项去获取更多
                if (state == ViewPager2.SCROLL_STATE_IDLE &&
                        mViewPager2.getCurrentItem() == (mViewPager2.getAdapter().getItemCount() - 1))
                {
                    requestAndShowDatas();
                }
            }
        });

        // Jumps to the initial item without animating.
        mViewPager2.setCurrentItem(mMaterialPosition, false);
    }

    private void requestAndShowDatas()
    {
        if (mRequestIsRunning)
        {
            return;
        }

        final MaterialDataManager.MaterialDataCallback callback = new MaterialDataManager.MaterialDataCallback()
        {
            @Override
            public void onPageDataArrived(List<MaterialModel> materialList)
            {
                if (!materialList.isEmpty())
                {
                    // The inserted range starts at the old size. For example, 20 existing items
                    // plus 10 new ones notifies positions 20 to 29.
                    int positionStart = mMaterialList.size();
                    mMaterialList.addAll(materialList);

                    mViewPager2.getAdapter().notifyItemRangeInserted(positionStart, materialList.size());
                    // 更新当前页码
                    mReqPageNumber++;
                }

                // The flag is cleared even for an empty page, so a later settle on the last item
                // can ask again.
                mRequestIsRunning = false;
            }

            @Override
            public void onFailed(String errorMsg)
            {
                mRequestIsRunning = false;
            }
        };

        // Any usage other than category, search or collect sends no request and leaves the flag
        // false. For category usage, mMaterialUsageParam must be a decimal id, since
        // Long.parseLong throws NumberFormatException otherwise.
        switch (mMaterialUsage)
        {
            case MaterialDataManager.MATERIAL_USAGE_CATEGORY://分类
                mRequestIsRunning = true;
                MaterialDataManager.getInstance().getCategoryDatas(Long.parseLong(mMaterialUsageParam), mReqPageNumber, callback);
                break;
            case MaterialDataManager.MATERIAL_USAGE_SEARCH://搜索
                mRequestIsRunning = true;
                MaterialDataManager.getInstance().getSearchDatas(mMaterialUsageParam, mReqPageNumber, callback);
                break;
            case MaterialDataManager.MATERIAL_USAGE_COLLECT://收藏
                mRequestIsRunning = true;
                MaterialDataManager.getInstance().getCollectDatas(mReqPageNumber, callback);
                break;
        }
    }
}
