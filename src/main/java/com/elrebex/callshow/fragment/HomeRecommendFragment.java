/*
 * Shows the recommend page. It inflates a layout, binds a call-show pager and, when HomeFragment
 * supplies a recommend category ID, asks MaterialDataManager for that category's data and
 * initializes the pager with the result. Each resume broadcasts a transparent bottom bar. Because
 * HomeFragment's pager resumes only the current page, that broadcast fires when this page becomes
 * the visible one.
 */
package com.elrebex.callshow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.callshow.R;
import com.elrebex.callshow.manager.MaterialDataManager;
import com.elrebex.callshow.model.MaterialModel;
import com.elrebex.callshow.ui.view.CallShowViewPager;

import java.util.List;

public class HomeRecommendFragment extends Fragment
{
    private final String TAG = getClass().getName();

    @BindView(R.id.ctrl_home_recommend_viewpager)
    CallShowViewPager mViewPagerCtrl = null;

    /**
     * Kept so the asynchronous callback passes the same ID, as a string, to the pager.
     */
    private long mRecommendID = 0;

    //创建实例
    public static HomeRecommendFragment createInstance()
    {
        return new HomeRecommendFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        Log.i(TAG, "onResume");
        super.onResume();

        Intent intent = new Intent("com.elrebex.callshow.ACTION_MAIN_ACTIVITY_BOTTOM_BAR_TRANSPARENT");
        intent.putExtra("KEY_BROADCAST_EXTRAS_BOOLEAN_PARAM1", true);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public void onPause()
    {
        Log.i(TAG, "onPause");
        super.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_home_recommend, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    //推荐信息更新
    public void updateRecommendInfo(long recommendID)
    {
        mRecommendID = recommendID;
        // Each call starts a new request with argument 1, and every arriving result re-initializes
        // the pager.
        MaterialDataManager.getInstance().getCategoryDatas(mRecommendID, 1, new MaterialDataManager.MaterialDataCallback()
        {
            @Override
            public void onPageDataArrived(List<MaterialModel> datas)
            {
                // The pager is null before the view is created or after the binding is released,
                // and then the data is dropped.
                if (null != mViewPagerCtrl)
                {
                    //初始化位置为2
                    int currentPosition = 1 + 1;
                    mViewPagerCtrl.initialize(getChildFragmentManager(),
                            getLifecycle(),
                            currentPosition, MaterialDataManager.MATERIAL_USAGE_CATEGORY,
                            String.valueOf(mRecommendID), datas, 0, 78);
                }
            }

            // Failures are ignored, so the pager keeps whatever it showed before.
            @Override
            public void onFailed(String msg)
            {

            }
        });
    }
}
