/*
 * Drives the "mine" page, where each row opens an activity or clears the cache and a text view
 * shows the cache size. The size is computed on an IO thread and shown on the main thread. It is
 * refreshed when the view is set up, on every resume, and after a clear, so returning from any
 * opened activity updates it.
 */
package com.elrebex.callshow.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.activity.AboutActivity;
import com.elrebex.callshow.activity.CollectActivity;
import com.elrebex.callshow.activity.FeedbackActivity;
import com.elrebex.callshow.activity.LocalActivity;
import com.elrebex.callshow.activity.SmartFixActivity;
import com.elrebex.callshow.manager.DataCleanManager;
import com.elrebex.callshow.util.PathUtil;
import com.elrebex.callshow.util.ToastUtil;

import java.io.File;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MineFragment extends BaseFragment
{
    @BindView(R.id.rlayout_mine_cache_size)
    TextView mCacheSizeTxtView = null;

    public static MineFragment createInstance()
    {
        return new MineFragment();
    }

    @Override
    public int layoutResID()
    {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView()
    {
        ButterKnife.bind(this, mContentView);

        // Binding comes first, because the size result is written into the bound text view.
        updateCacheSize();
    }

    @Override
    public void initData()
    {
        super.initData();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        updateCacheSize();
    }

    @OnClick(R.id.rlayout_mine_my_callshow)
    public void onMyClick(View view)
    {
        Intent intent = new Intent(mContext, LocalActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.rlayout_mine_collect_callshow)
    public void onCollectClick(View view)
    {
        Intent intent = new Intent(mContext, CollectActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.rlayout_mine_fix_problem)
    public void onFixClick()
    {
        Intent intent = new Intent(mContext, SmartFixActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.rlayout_mine_feedback)
    public void onFeedbackClick()
    {
        Intent intent = new Intent(mContext, FeedbackActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.rlayout_mine_clear_cache)
    public void onClearClick()
    {
        // 清除应用缓存内容
        DataCleanManager.cleanApplicationData(getActivity());

        // The toast reports the size still shown in the text view, read before the refresh below
        // replaces it.
        ToastUtil.showShort(String.format(getString(R.string.clear_cache_tips), mCacheSizeTxtView.getText()));

        //刷新缓存大小
        updateCacheSize();
    }

    @OnClick(R.id.rlayout_mine_about)
    public void onAboutClick()
    {
        Intent intent = new Intent(mContext, AboutActivity.class);
        startActivity(intent);
    }

    private void updateCacheSize()
    {
        // The size is emitted only if the storage folder exists. Otherwise the stream completes
        // with no value and the text keeps its previous content.
        Observable.create(new Action1<Emitter<String>>()
        {
            @Override
            public void call(Emitter<String> stringEmitter)
            {
                File folder = new File(PathUtil.getAvailableStoragePath());
                if(folder.exists())
                {
                    String cacheSize = DataCleanManager.getCacheSize(folder);
                    stringEmitter.onNext(cacheSize);
                }
                stringEmitter.onCompleted();
            }
        }, Emitter.BackpressureMode.NONE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>()
                {
                    @Override
                    public void onCompleted()
                    {

                    }

                    // Errors are swallowed, so a failed size computation leaves the old text in
                    // place.
                    @Override
                    public void onError(Throwable e)
                    {

                    }

                    @Override
                    public void onNext(String cacheSize)
                    {
                        mCacheSizeTxtView.setText(cacheSize);
                    }
                });
    }

}
