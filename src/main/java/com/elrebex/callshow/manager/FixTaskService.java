/*
 * The three volatile fields form a small state machine. updateFixTask arms a task. The first
 * matching window-state event sets sTaskRunning, and later events are ignored until the task is
 * replaced or reset. sTaskFinishRequested makes the next action report Finish without touching the
 * window. The worker thread and the posted results compare sFixTask with their own task, and that
 * is how they notice a reset. EventBus events and local broadcasts drive the tip and countdown
 * overlays.
 */
package com.elrebex.callshow.manager;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elrebex.callshow.Const;
import com.elrebex.callshow.accessibility.protect.task.Task;
import com.elrebex.callshow.accessibility.protect.task.TaskResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The accessibility service of the fixer (Const.FIXTASKABSERVICE_NAME). When the settings screen
 * of the current task opens, it runs the task's actions on that window, one by one on a worker
 * thread, and reports progress and result to the listener (FixTaskManager) on the main thread.
 * FixTaskManager holds an instance of its own, so the task and the listener are kept static and
 * shared with the instance that the system runs.
 */
public class FixTaskService extends AccessibilityService {
    private static final String TAG = "FixTaskService";

    /**
     * fix counts completed actions, from 1 to nTotal. onFixStart receives null when no task has
     * been set.
     */
    public interface OnFixProgressListener {
        void onFixStart(Task task);

        void onFixInProgress(Task task, int fix, int nTotal);

        void onFixFinish(Task task, TaskResult result);
    }

    /**
     * 发给服务的动作: 0 开始自动修复, 1 返回, 3 显示点击提示和倒计时
     */
    public static class FixActionContent {
        public int action;
        public int showDuration;//倒计时秒数
        public int clickViewMarginTop;//点击提示的位置

        public FixActionContent(int action) {
            this.action = action;
        }
    }

    /**
     * Stays null until the system creates the service, so callers of getInstance must handle null.
     */
    private static FixTaskService sInstance = null;
    private static OnFixProgressListener sOnFixProgressListener = null;

    //当前修复的任务
    private static volatile Task sFixTask = null;
    //当前任务的动作是否已在执行
    private static volatile boolean sTaskRunning = false;
    //当前任务是否被提前结束
    private static volatile boolean sTaskFinishRequested = false;

    private static Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static FixTaskService getInstance() {
        return sInstance;
    }

    public static void setOnFixProgressListener(OnFixProgressListener listener) {
        sOnFixProgressListener = listener;
    }

    // 设置当前修复任务，null 表示没有任务
    public void updateFixTask(Task task) {
        // Clearing both flags lets the next matching window event start the new task. A worker
        // still running the old task stops at its next sFixTask check, and its result is dropped.
        sFixTask = task;
        sTaskRunning = false;
        sTaskFinishRequested = false;
    }

    // 只接收任务页面所在应用的事件
    public void setFixServiceInfo(Task task) {
        FixTaskService service = sInstance;
        if (service == null || task == null) {
            return;
        }
        AccessibilityServiceInfo info = service.getServiceInfo();
        if (info == null) {
            return;
        }
        // A null packageNames means events from every package, so a task without a package name
        // listens to all apps.
        info.packageNames = TextUtils.isEmpty(task.getPackageName()) ? null : new String[]{task.getPackageName()};
        service.setServiceInfo(info);
    }

    // 放弃当前任务，唤醒等待中的动作
    public void resetFix() {
        // The old task is kept only to call actionNotify. With sFixTask already null, the woken
        // worker leaves at its next check, and postFinish drops any result.
        Task task = sFixTask;
        sFixTask = null;
        sTaskRunning = false;
        sTaskFinishRequested = false;
        if (task != null) {
            task.actionNotify();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // The start event is sticky: an auto-fix asked for before the user switched this service
        // on begins as soon as it is created.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Const.ACTION_AUTO_FIX);
        filter.addAction(Const.ACTION_AUTO_FIX_CURRENT_TASK_FINISH);
        LocalBroadcastManager.getInstance(this).registerReceiver(mAutoFixReceiver, filter);
        Log.i(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAutoFixReceiver);
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        final Task task = sFixTask;
        // Because of sTaskRunning, only the first matching event starts the task. Window changes
        // caused by its own actions are ignored until updateFixTask or resetFix clears the flag.
        if (task == null || sTaskRunning || event == null) {
            return;
        }
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            return;
        }
        // 忽略本应用自己的窗口（进度浮窗、提示）
        CharSequence packageName = event.getPackageName();
        if (packageName == null || packageName.toString().equals(getPackageName())) {
            return;
        }
        // A task with an empty package name matches any app other than this one.
        if (!TextUtils.isEmpty(task.getPackageName()) && !task.getPackageName().equals(packageName.toString())) {
            return;
        }
        Log.i(TAG, "run task " + task.getId() + " on " + packageName);
        runTask(task);
    }

    @Override
    public void onInterrupt() {
        Log.i(TAG, "onInterrupt");
    }

    /**
     * Actions wait and sleep, so they run on a worker thread. A Failure or Finish ends the task at
     * once; otherwise it succeeds after its last action.
     */
    private void runTask(final Task task) {
        // Both flags are set on the event thread before the worker starts, so a second event that
        // arrives in the meantime is already rejected.
        sTaskRunning = true;
        sTaskFinishRequested = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                TaskResult result = TaskResult.Success;
                int total = task.getActionCount();
                for (int i = 0; i < total; i++) {
                    task.preAction(i);
                    // preAction can wait. This check runs after it to catch a task that was
                    // replaced or reset during the wait, and then exits without posting anything.
                    if (sFixTask != task) {
                        // 任务已被放弃（超时或重置）
                        return;
                    }
                    // The root of the active window is read fresh for each action, since earlier
                    // actions can change the window. The first action after a finish request
                    // yields Finish and ends the loop.
                    TaskResult actionResult = sTaskFinishRequested ? TaskResult.Finish : task.doAction(i, getRootInActiveWindow());
                    Log.i(TAG, "action " + i + " of " + task.getId() + ": " + actionResult);
                    // Example: a 3-action task whose second action returns Failure posts progress
                    // 1/3 and 2/3, then finishes with Failure.
                    postProgress(task, i + 1, total);
                    if (TaskResult.Failure == actionResult || TaskResult.Finish == actionResult) {
                        result = actionResult;
                        break;
                    }
                }
                postFinish(task, result);
            }
        }).start();
    }

    private void postProgress(final Task task, final int fix, final int total) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sOnFixProgressListener != null) {
                    sOnFixProgressListener.onFixInProgress(task, fix, total);
                }
            }
        });
    }

    private void postFinish(final Task task, final TaskResult result) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Drops the result of a task that was replaced or reset while it ran.
                if (sFixTask != task) {
                    return;
                }
                FlowWindowManager.getInstance().removeSettingClickTipsToast();
                FlowWindowManager.getInstance().removeTimeCountDownToast();
                if (sOnFixProgressListener != null) {
                    sOnFixProgressListener.onFixFinish(task, result);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onFixActionEvent(FixActionContent content) {
        switch (content.action) {
            // The start event is removed from the sticky store so it fires once. Otherwise a
            // recreated service would receive it again when it registers.
            case 0:
                // 开始自动修复
                EventBus.getDefault().removeStickyEvent(content);
                if (sOnFixProgressListener != null) {
                    sOnFixProgressListener.onFixStart(sFixTask);
                }
                break;
            case 1:
                // 返回
                performGlobalAction(GLOBAL_ACTION_BACK);
                break;
            case 3:
                // 提示点击位置，并倒计时等待用户点击
                FlowWindowManager.getInstance().createSettingClickTipsToast(content.clickViewMarginTop);
                // showDuration sets the countdown length. The listener lets the user end the wait
                // early.
                FlowWindowManager.getInstance().createTimeCountDownToast(content.showDuration, mNextStepOnClickListener);
                break;
            default:
                break;
        }
    }

    // 点击"下一步"，结束当前等待
    private View.OnClickListener mNextStepOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both countdown paths share this listener, the tip event (3) and the waiting
            // broadcast, so either countdown ends the same way.
            FlowWindowManager.getInstance().removeSettingClickTipsToast();
            FlowWindowManager.getInstance().removeTimeCountDownToast();
            Task task = sFixTask;
            if (task != null) {
                task.clickNextStepBtn();
            }
        }
    };

    private BroadcastReceiver mAutoFixReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is set before actionNotify so that the woken worker sees it at its next
            // action and ends with Finish instead of working on the window.
            if (Const.ACTION_AUTO_FIX_CURRENT_TASK_FINISH.equals(intent.getAction())) {
                // 权限已获得，结束当前任务
                sTaskFinishRequested = true;
                FlowWindowManager.getInstance().removeSettingClickTipsToast();
                FlowWindowManager.getInstance().removeTimeCountDownToast();
                Task task = sFixTask;
                if (task != null) {
                    task.actionNotify();
                }
                return;
            }

            if (intent.getBooleanExtra(Const.KEY_IS_TASK_WAITTING, false)) {
                // 任务等待用户操作，显示倒计时
                int timeCountDown = intent.getIntExtra(Const.KEY_SETTING_TIME_COUNT_DOWN_MILLIONS, 0);
                String alert = intent.getStringExtra(Const.KEY_SETTING_ALERT_TEXT);
                // The toast appears only for the window-alert type with non-empty text. The
                // countdown is shown in either case.
                if (Const.TYPE_WINDOW_ALERT.equals(intent.getStringExtra(Const.KEY_TOAST_TYPE)) && !TextUtils.isEmpty(alert)) {
                    Toast.makeText(context, alert, Toast.LENGTH_LONG).show();
                }
                FlowWindowManager.getInstance().createTimeCountDownToast(timeCountDown, mNextStepOnClickListener);
            } else {
                // Any other broadcast, including one without the waiting flag, hides both the tip
                // and the countdown.
                FlowWindowManager.getInstance().removeSettingClickTipsToast();
                FlowWindowManager.getInstance().removeTimeCountDownToast();
            }
        }
    };
}
