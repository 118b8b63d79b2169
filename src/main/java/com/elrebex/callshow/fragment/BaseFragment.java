/*
 * Base for the app's fragments: it inflates the layout id a subclass returns from layoutResID,
 * then once the activity is created runs initData followed by initView so subclasses can work with
 * mContentView. It keeps an optional extras Bundle set from outside, gathers RxJava subscriptions
 * into one composite that is cleared in onDestroy, and offers helpers to show or hide the soft
 * keyboard through the host activity's input method service.
 */
package com.elrebex.callshow.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 加入Subscription管理
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Filled in onCreate while the fragment is attached, so later lifecycle callbacks can use it.
     */
    protected Context mContext = null;
    protected View mContentView = null;
    //可能为多个参数集合
    protected Bundle mBundle = null;
    //订阅容器，存储所有的订阅事务
    protected CompositeSubscription mSubscription = null;
    //是否已经创建视图
    protected boolean mIsPrepared = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(layoutResID(), container, false);
        // Only ever set to true, and only here; it marks that mContentView now holds the inflated
        // layout.
        mIsPrepared = true;
        return mContentView;
    }

    @Override
    public void onDestroy() {
        // Subscriptions added through addSubscribe end with the fragment.
        deatch();
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so overrides of initData and initView can rely on mContentView
        // being inflated; data setup comes before view setup.
        initData();
        initView();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 设置可能传递进来的多个参数
     *
     * @param bundle
     */
    public void setExtras(Bundle bundle) {
        // Keeps the caller's Bundle itself, so clearExtras also empties the caller's instance.
        mBundle = bundle;
    }

    /**
     * 获取传递进来的参数
     *
     * @return
     */
    public Bundle getExtras() {
        return mBundle;
    }

    /**
     * 清空参数
     */
    public void clearExtras() {
        if (null != mBundle) {
            mBundle.clear();
        }
    }

    /**
     * 获取标签
     * 子类可以根据需要重写返回自定义的标签,这里返回类名作为默认标签名
     *
     * @return
     */
    public String getFragmentTag() {
        // The default tag is the fully qualified class name, so two instances of the same subclass
        // share a tag unless a subclass overrides this.
        return getClass().getName();
    }


    /**
     * 给订阅容器添加订阅任务
     * 都加入统一的容器进行管理
     *
     * @param subscription
     */
    protected void addSubscribe(Subscription subscription) {
        // The composite is created lazily on the first subscription, so a fragment that never
        // subscribes never allocates one.
        if (mSubscription == null) {
            //订阅辅助类，可以批量取消订阅
            mSubscription = new CompositeSubscription();
        }
        mSubscription.add(subscription);
    }

    /**
     * 取消所有的订阅
     */
    private void deatch() {
        if (mSubscription != null && mSubscription.hasSubscriptions()) {
            // clear unsubscribes and drops every held subscription but leaves the composite
            // usable, so addSubscribe can still add to it afterwards.
            mSubscription.clear();
        }
    }

    /*****************************
     *       keyboard setting
     ****************************/

    protected void showKeyboard(boolean show) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            if (activity.getCurrentFocus() == null) {
                // With no focused view there is no target for showSoftInput, so the keyboard is
                // toggled with SHOW_FORCED instead.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.showSoftInput(activity.getCurrentFocus(), 0);
            }
        } else {
            if (activity.getCurrentFocus() != null) {
                // Nothing is hidden when no view has focus, and HIDE_NOT_ALWAYS leaves a keyboard
                // that was shown with SHOW_FORCED in place.
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 关闭键盘事件
     */
    protected void hideKeyboard(View view) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // The window token comes from the given view, so view must be non-null.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Subclasses return the layout resource that onCreateView inflates into mContentView.
     */
    public abstract int layoutResID();

    /**
     * 初始化数据
     */
    public void initData() {

    }

    /**
     * 初始化view
     */
    public void initView() {

    }
}
