/*
 * Tracks the setup tasks that ProtectConf lists for this device, works out which are already
 * granted, and drives an automatic pass that opens each task's settings screen in turn.
 * updateAllTasks rebuilds the fixed and unfixed lists from live permission checks or from flags
 * saved in PreferenceHelper, and setTaskState writes those flags. prepareAutoFix queues the tasks.
 * autoFixTaskProc shows a progress flow window, arms a timeout and launches the task at
 * mAutoFixTaskIndex. The FixTaskService listener then advances the index and repeats.
 * onAutoFixFinish, reached after the last task or on timeout, removes the window and may open a
 * follow-up screen.
 */
package com.elrebex.callshow.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.elrebex.callshow.BaseApplication;
import com.elrebex.callshow.R;
import com.elrebex.callshow.accessibility.protect.ProtectConf;
import com.elrebex.callshow.accessibility.protect.task.Task;
import com.elrebex.callshow.accessibility.protect.task.TaskResult;
import com.elrebex.callshow.activity.SetCallPageActivity;
import com.elrebex.callshow.db.PreferenceHelper;
import com.elrebex.callshow.util.PermissionUtil;
import com.elrebex.callshow.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FixTaskManager {
    //保存权限的标记头
    private final String SAVE_AUTHORITY_PREFIX = "PREF_AUTHORITY_";

    //允许设置默认通话开头的标记，该标记不允许放在修复任务树中，请保留
    private final String SET_DEFAULT_CALLAPP_TASK_ID = "SET_DEFAULT_CALLAPP";

    private static FixTaskManager mInstance = null;
    private FixTaskService mFixService = null;
    /**
     * A Handler made without a Looper argument binds to the looper of the constructing thread, so
     * the first getInstance call must happen on a thread that has one.
     */
    private Handler mFixHandler = null;
    private Handler mTimeOutHandler = null;

    /**
     * Kept so onAutoFixFinish can cancel the pending timeout.
     */
    private Runnable mTimeOutRunable = null;

    public enum TaskState {eUnknown, eSuccess, eInProgress, eFailure}

    /**
     * Non-static so it can read SET_DEFAULT_CALLAPP_TASK_ID. state holds the result of the checks,
     * while fixState is the outcome of the auto pass; setTaskState can mark fixState as success
     * while state stays failed.
     */
    public class TaskContent
    {
        public int icon;//权限图标
        public String promptName;//权限提示语
        public Task task;//任务
        public TaskState state;//任务状态信息
        public TaskState fixState;

        // 判断是否是默认通话和接听的任务
        public boolean isDefaultCallAppTask()
        {
            // Requires task to be set, since its id is dereferenced directly.
            return this.task.getId().equals(SET_DEFAULT_CALLAPP_TASK_ID);
        }
    }

    //存放所有的配置
    private List<TaskContent> mAllContentList = null;
    //存放自动获取后已获取到的权限
    private List<TaskContent> mFixedContentList = null;
    //存放自动获取后未获取到的权限
    private List<TaskContent> mUnFixedContentList = null;

    // Auto fix support
    private List<Task> mAutoFixTaskList = null;//自动获取的任务列表
    /**
     * Index into mAutoFixTaskList. The value 0 also means "pass not started": onFixStart and
     * autoFixTaskProc both test it, so the timeout is armed only at the start of a pass.
     */
    private int mAutoFixTaskIndex;//自动获取的任务索引
    /**
     * The total is the sum of getActionCount over the queued tasks, and the progress counts the
     * actions reported so far. For example, 3 of 6 actions gives 50 percent.
     */
    private int mAutoFixTotalProgress;
    private int mAutoFixProgress;
    private final String TAG = this.getClass().getName();

    /**
     * While false, the check runnable in autoFixTaskProc keeps posting back events before it
     * launches a task.
     */
    private boolean mIsSmartFixActivityAlive = false;

    private FixTaskManager()
    {
        mFixHandler = new Handler();
        mTimeOutHandler = new Handler();

        // 初始化权限列表
        mAllContentList = new ArrayList<TaskContent>();
        mFixedContentList = new ArrayList<TaskContent>();
        mUnFixedContentList = new ArrayList<TaskContent>();

        // 在ProtectConf里获取当前机型对应的权限任务列表
        for(Task task : ProtectConf.getInstance().getMyTaskList())
        {
            TaskContent taskContent = new TaskContent();
            taskContent.state = TaskState.eUnknown;
            taskContent.fixState = TaskState.eUnknown;
            taskContent.task = task;
            mAllContentList.add(taskContent);
        }

        // Auto fix support
        // 自动修复支持
        mAutoFixTaskList = new ArrayList<Task>();
        mAutoFixTaskIndex = 0;
        mAutoFixTotalProgress = 0;
        mAutoFixProgress = 0;

        // Run here so the fixed and unfixed lists are already filled when the first getInstance
        // returns.
        updateAllTasks();

        // 初始化修复服务
        mFixService = new FixTaskService();

        // 设置监听
        FixTaskService.setOnFixProgressListener(new FixTaskService.OnFixProgressListener() {
            // 修复开始时，如果任务索引为0则开始自动修复
            @Override
            public void onFixStart(Task task) {
                // A start reported while the index is 0 launches the first queued task; starts
                // reported in the middle of a pass are ignored.
                if(mAutoFixTaskIndex == 0)
                {
                    autoFixTaskProc();
                }
            }

            // 权限处理进行中，运行的个数加1，并将对业务的权限进行修改，修改成eInProgress状态
            @Override
            public void onFixInProgress(Task task, int fix, int nTotal) {
                // Each in-progress callback counts as one action toward mAutoFixTotalProgress.
                mAutoFixProgress++;
                onAutoFixInProgress(task, TaskState.eInProgress);
            }

            // 权限处理结束，state修改任务状态，根据结果（是否成功），处理业务自动修复状态，处理面板进度。
            @Override
            public void onFixFinish(Task task, TaskResult result) {

                TaskState state = TaskState.eFailure;
                // Both Success and Finish count as success; any other result is treated as
                // failure.
                if(TaskResult.Success == result || TaskResult.Finish == result) {
                    state = TaskState.eSuccess;
                }
                onAutoFixInProgress(task, state);

                // 清除服务当前的修复任务
                mFixService.updateFixTask(null);
                // 任务次数加1，进行处理
                mAutoFixTaskIndex++;
                autoFixTaskProc();
            }
        });
    }

    // Instance
    // 获取实例，如果为空，新建。
    public static synchronized FixTaskManager getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new FixTaskManager();
        }
        return mInstance;
    }

    // 根据taskId设置权限的状态成功、失败、未知，并保存权限状态。
    public void setTaskState(String taskId, TaskState state, boolean bVivoAutoFix)
    {
        for(TaskContent content : mAllContentList)
        {
            if(!content.task.getId().equals(taskId))
            {
                continue;
            }
            content.state = state;
            content.fixState = state;
            if(TaskState.eSuccess == state)
            {
                PreferenceHelper.putBoolean(SAVE_AUTHORITY_PREFIX + taskId, true);
            }
            else if(TaskState.eFailure == state || TaskState.eUnknown == state)
            {
                PreferenceHelper.putBoolean(SAVE_AUTHORITY_PREFIX + taskId, false);

                if(SystemUtil.isVivoPhone() && bVivoAutoFix)
                {
                    //VIVO的话 设置为自动获取
                    content.fixState = TaskState.eSuccess;

                    if(content.task.getId().startsWith("START_IN_BACKGROUND")
                            || content.task.getId().startsWith("SELF_STARTING")
                            || content.task.getId().startsWith("SHOW_IN_LOCKED_SCREEN")) {
                        PreferenceHelper.putBoolean(SAVE_AUTHORITY_PREFIX + taskId, true);
                    }
                }
            }
            break;
        }
    }

    /*
    循环更新所有权限状态，并分为已修复和未修复两个列表。
     */
    public boolean updateAllTasks()
    {
        // The lists are built in the constructor, so this guard only returns false if
        // updateAllTasks runs before they exist.
        if(mAllContentList == null || mFixedContentList == null || mUnFixedContentList == null)
        {
            return false;
        }
        mFixedContentList.clear();
        mUnFixedContentList.clear();

        for(TaskContent content : mAllContentList)
        {
            // 如果是成功的，状态就赋成未知；否则保持失败或者未知
            TaskState state = content.state;
            // A success from an earlier pass is reset so it is checked again, while a failure
            // stays a failure unless the check now passes. For example, a NOTIFY task that was
            // eSuccess but whose permission was revoked becomes eUnknown and lands in the unfixed
            // list.
            if(TaskState.eSuccess == state)
            {
                state = TaskState.eUnknown;
            }

            // 检查任务属于哪一种具体任务
            if(null == content.task.getId())
            {
                continue;
            }

            // Prefixes are tested in this order and the first match wins, so an id matching two
            // prefixes takes the earlier branch.
            if(content.task.getId().startsWith("FLOAT_WIN"))
            {
                // 悬浮窗权限
                if(PermissionUtil.hasFloatWindowAccessPermission(BaseApplication.getDefaultApplication().getApplicationContext()))
                {
                    state = TaskState.eSuccess;
                }

                content.state = state;
                content.promptName = BaseApplication.getDefaultApplication().getApplicationContext().getResources().getString(R.string.flow_window);
                content.icon = R.drawable.ic_call_show_first;
            }
            else if(content.task.getId().startsWith("NOTIFY"))
            {
                // 通知使用权
                if(PermissionUtil.hasNotificationPermission(BaseApplication.getDefaultApplication().getApplicationContext()))
                {
                    state = TaskState.eSuccess;
                }

                content.state = state;
                content.promptName = BaseApplication.getDefaultApplication().getApplicationContext().getResources().getString(R.string.notices_access);
                content.icon = R.drawable.ic_access_notice;

            }
            else if(content.task.getId().startsWith("SELF_STARTING"))
            {
                // 自启动
                if(PreferenceHelper.getBoolean(SAVE_AUTHORITY_PREFIX + content.task.getId(), false))
                {
                    state = TaskState.eSuccess;
                }
                content.state = state;
                content.promptName = BaseApplication.getDefaultApplication().getApplicationContext().getResources().getString(R.string.self_starting);
                content.icon = R.drawable.ic_self_starting;
            }
            else if(content.task.getId().startsWith("RINGTONE"))
            {
                // 手机铃声访问权限
                if(PermissionUtil.canWriteSystemSetting(BaseApplication.getDefaultApplication().getApplicationContext()))
                {
                    state = TaskState.eSuccess;
                }

                content.state = state;
                content.promptName = BaseApplication.getDefaultApplication().getApplicationContext().getResources().getString(R.string.phone_ring_access);
                content.icon = R.drawable.ic_access_phone_ring;

            }
            else if(content.task.getId().startsWith("START_IN_BACKGROUND"))
            {
                // 小米后台弹窗权限
                if(SystemUtil.isMIUI() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On devices matched by the SystemUtil check with API 23 or higher, a live
                    // permission check decides. Everywhere else, only the saved flag is read.
                    if (PermissionUtil.canBackgroundStartForXiaomi(BaseApplication.getDefaultApplication().getApplicationContext())) {
                        state = TaskState.eSuccess;
                    }
                    content.state = state;
                }
                else {
                    // 其他权限手机
                    // 在后台运行
                    if (PreferenceHelper.getBoolean(SAVE_AUTHORITY_PREFIX + content.task.getId(), false)) {
                        state = TaskState.eSuccess;
                    }
                    content.state = state;
                }

                content.promptName = BaseApplication.getDefaultApplication().getApplicationContext().getResources().getString(R.string.start_in_background);
                content.icon = R.drawable.ic_start_in_background;
            }
            else if(content.task.getId().startsWith("SHOW_IN_LOCKED_SCREEN"))
            {
                if(PreferenceHelper.getBoolean(SAVE_AUTHORITY_PREFIX + content.task.getId(), false))
                {
                    state = TaskState.eSuccess;
                }

                content.state = state;
                content.promptName = BaseApplication.getDefaultApplication().getApplicationContext().getResources().getString(R.string.show_in_locked_screen);
                content.icon = R.drawable.ic_locked_screen;
            }
            else
            {
                // 其他权限
                if(PreferenceHelper.getBoolean(SAVE_AUTHORITY_PREFIX + content.task.getId(), false))
                {
                    state = TaskState.eSuccess;
                }
                content.state = state;
                content.promptName = content.task.getTaskName();
                content.icon = R.drawable.ic_access_phone_ring;
            }

            // 根据state的状态，添加到已修复任务和未修复任务
            if(TaskState.eSuccess == content.state) {
                mFixedContentList.add(content);
            }
            else {
                mUnFixedContentList.add(content);
            }
        }

        // 是否允许替换手机系统通话界面
        if(canReplaceInCallUI())
        {
            // This TaskContent is never added to mAllContentList, and its fixState stays null.
            TaskContent callAppTaskContent = new TaskContent();
            // 已是默认通话应用则为成功
            callAppTaskContent.state = PermissionUtil.isDefaultPhoneCallApp(BaseApplication.getDefaultApplication().getApplicationContext()) ? TaskState.eSuccess : TaskState.eUnknown;
            callAppTaskContent.task = new Task();
            callAppTaskContent.task.setId(SET_DEFAULT_CALLAPP_TASK_ID);
            callAppTaskContent.task.setTaskName(BaseApplication.getDefaultApplication().getApplicationContext().getResources().getString(R.string.set_default_callapp));

            // 将设置成功与否的结果加到列表里面
            callAppTaskContent.icon = R.drawable.ic_set_default_callapp;
            if(TaskState.eSuccess == callAppTaskContent.state) {
                mFixedContentList.add(callAppTaskContent);
            }
            else {
                mUnFixedContentList.add(callAppTaskContent);
            }

        }

        return true;
    }

    /**
     * Returns false for the task kinds whose state updateAllTasks reads from a live permission
     * check, and true for those it reads only from a saved flag. START_IN_BACKGROUND follows the
     * same device and API split as in updateAllTasks.
     */
    public boolean isFixTaskConfirm(String taskId) {

        if(taskId.startsWith("FLOAT_WIN")
                || taskId.startsWith("NOTIFY")
                || taskId.startsWith("RINGTONE")
                || (taskId.startsWith("START_IN_BACKGROUND") && SystemUtil.isMIUI()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        ) {
            return false;
        }
        return true;
    }

    /**
     * These getters return the live lists, not copies. updateAllTasks clears and refills the same
     * objects, so callers holding them see the change.
     */
    public List<TaskContent> getAllTasks()
    {
        return mAllContentList;
    }

    public List<TaskContent> getFixedTasks()
    {
        return mFixedContentList;
    }

    public List<TaskContent> getUnFixedTasks()
    {
        return mUnFixedContentList;
    }

    public void setSmartFixActivityAlive(boolean isSmartFixActivityAlive) {
        this.mIsSmartFixActivityAlive = isSmartFixActivityAlive;
    }

    /**
     * Resets the counters and queues every task in mAllContentList in list order. It always
     * returns true and does not start processing; an empty queue finishes the pass at once.
     */
    public boolean prepareAutoFix()
    {
        mAutoFixTotalProgress = 0;
        mAutoFixProgress = 0;

        mAutoFixTaskIndex = 0;
        mAutoFixTaskList.clear();
        for(TaskContent content : mAllContentList) {
            if(content.task.getId().equals(SET_DEFAULT_CALLAPP_TASK_ID))
            {
                continue;
            }
            content.fixState = TaskState.eUnknown;
            mAutoFixTaskList.add(content.task);
            // For example, three tasks with action counts 2, 1 and 3 give a total of 6.
            mAutoFixTotalProgress += content.task.getActionCount();
        }

        if(mAutoFixTaskList.isEmpty())
        {
            onAutoFixFinish();
        }

        return true;
    }

    public void autoFixTaskProc()
    {
        Log.i(TAG, "autoFixTaskProc");
        if(!FlowWindowManager.getInstance().isFixTaskProgressShow())
        {
            FlowWindowManager.getInstance().createFixTaskProgressFlowWindow();
        }

        // 如果mAutoFixTaskIndex还在初步状态，说明权限处理刚刚开启，启动定时器，设置超时（权限数*15s）关闭业务。
        if(mAutoFixTaskIndex == 0) {
            // For example, 4 queued tasks give 60000 ms. After that time the whole pass ends,
            // however far it has got.
            int nTimeOut = mAutoFixTaskList.size() * 15 * 1000;
            mTimeOutRunable = new Runnable() {
                @Override
                public void run() {
                    onAutoFixFinish();
                }
            };
            mTimeOutHandler.postDelayed(mTimeOutRunable, nTimeOut);
        }

        if(SystemUtil.isVivoPhone() && FlowWindowManager.getInstance().getFixTaskProgressView() != null)
        {
            FlowWindowManager.getInstance().getFixTaskProgressView().setVisibility(View.VISIBLE);
        }

        if(SystemUtil.isVivoPhone())
        {
            FlowWindowManager.getInstance().removeSettingClickTipsToast();
            FlowWindowManager.getInstance().removeTimeCountDownToast();
        }

        // 获取实体task，如果列表不空，并且索引支持，直接就是索引的AutoFixTask的值，否则就是空。
        final Task finalFixTask = (!mAutoFixTaskList.isEmpty() &&  mAutoFixTaskIndex < mAutoFixTaskList.size()) ? mAutoFixTaskList.get(mAutoFixTaskIndex) : null;

        // 回退操作：修复页面不在前台时最多发送10次返回事件，每次间隔300ms，然后执行当前任务。
        Runnable checkRunnable = new Runnable() {

            // backCount belongs to each runnable instance. After 10 tries, about 3 seconds at 300
            // ms apiece, the task launches even if the fix screen is not alive.
            private int backCount = 0;

            @Override
            public void run() {
                if(!mIsSmartFixActivityAlive && backCount < 10)
                {
                    // Posts the back action event with code 1 on the EventBus and schedules
                    // another try.
                    EventBus.getDefault().post(new FixTaskService.FixActionContent(1));
                    mFixHandler.postDelayed(this, 300);
                }
                else {
                    // An index at or past the end of the queue means every task has been handled.
                    if(mAutoFixTaskIndex >= mAutoFixTaskList.size())
                    {
                        onAutoFixFinish();
                    }
                    else {
                        // The service is told the current task before its settings screen opens
                        // one second later.
                        mFixService.updateFixTask(finalFixTask);
                        startTaskIntent(finalFixTask);
                        mFixService.setFixServiceInfo(finalFixTask);
                    }
                }
                // Incremented after both branches, including the run that launches the task.
                backCount++;
            }
        };

        // 立即开始执行检查任务
        mFixHandler.post(checkRunnable);
    }

    /**
     * Needs both: the app must be allowed to become the default call app, and canSetCallShow must
     * hold.
     */
    public boolean canReplaceInCallUI()
    {
        // 是否允许成为默认通话接听，和设置通话悬浮窗。
        if(!PermissionUtil.canSetDefaultCallApp(BaseApplication.getDefaultApplication().getApplicationContext()))
        {
            return false;
        }
        return canSetCallShow();
    }

    /**
     * Overlay and write-settings permissions are both required. On devices matched by the
     * SystemUtil check, background start is required as well.
     */
    public boolean canSetCallShow()
    {
        // 判断是否有悬浮窗和系统设置权限
        boolean bResult = false;
        if(PermissionUtil.hasFloatWindowAccessPermission(BaseApplication.getDefaultApplication().getApplicationContext())
                && PermissionUtil.canWriteSystemSetting(BaseApplication.getDefaultApplication().getApplicationContext())
        )
        {
            bResult = true;
        }

        // 是否miui手机(主要是小米的后台弹窗权限)
        if(SystemUtil.isMIUI())
        {
            if(!bResult || !canBackgroundStart()) {
                bResult = false;
            }
            else {
                bResult = true;
            }
        }
        return  bResult;
    }

    // 启动任务对应的设置页面
    private void startTaskIntent(final Task task)
    {
        // 延迟1秒启动任务页面
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed start runs on a Handler bound to the thread that called
                // startTaskIntent. Adding the task's full action count on failure keeps the
                // percentage in step with the total.
                try {
                    final Intent intent = task.getIntent();
                    // FLAG_ACTIVITY_NEW_TASK is needed when an activity is started from the
                    // Application context instead of from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.getDefaultApplication().startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                    // 为了防止处理失败后，后续所有任务都不能处理，这里做下处理
                    // 不管有没有处理成功，都提前更新当前的进度
                    // 打印异常后，重置服务的修复处理。
                    mFixService.resetFix();
                    mAutoFixProgress += task.getActionCount();
                    onAutoFixInProgress(task, TaskState.eFailure);

                    // 重新调用 step
                    mAutoFixTaskIndex++;
                    autoFixTaskProc();
                }
            }
        }, 1 * 1000);
    }

    /**
     * Passes true for bVivoAutoFix, so on matched devices a failed task is still counted as fixed.
     * The progress view gets the percentage computed from mAutoFixProgress and
     * mAutoFixTotalProgress.
     */
    private void onAutoFixInProgress(Task task, TaskState state)
    {
        // 处理状态，有任务，当前任务状态success或者failed
        if(task != null)
        {
            setTaskState(task.getId(), state, true);
        }

        // 快速修复状态条处理完，重新修改进度

        if(FlowWindowManager.getInstance().getFixTaskProgressView() != null) {
            // 根据当前进度和总进度的百分比，更新进度条
            FlowWindowManager.getInstance().getFixTaskProgressView().updateView((int) (mAutoFixProgress * 100.0f / mAutoFixTotalProgress));
        }
    }

    // 自动修复完成的回调，超时也会调用，关闭进度窗口，清除定时器。
    private void onAutoFixFinish()
    {
        Log.i(TAG, "onAutoFixFinish");
        // 处理界面，设置进度为100%，删除快速处理窗口
        if(FlowWindowManager.getInstance().getFixTaskProgressView() != null)
        {
            FlowWindowManager.getInstance().getFixTaskProgressView().updateView(100);
        }
        FlowWindowManager.getInstance().removeFixTaskProgressFlowWindow();

        // 删除定时任务（超时定时器）
        if(mTimeOutRunable != null)
        {
            mTimeOutHandler.removeCallbacks(mTimeOutRunable);
        }
        // The index goes back to 0 and the queue is cleared, so the next onFixStart or
        // prepareAutoFix begins a new pass.
        mAutoFixTaskIndex = 0;
        mAutoFixTaskList.clear();
        mFixService.updateFixTask(null);

        // 检测是否获得成为默认通话界面权限
        if (canReplaceInCallUI() && PermissionUtil.canSetDefaultCallApp(BaseApplication.getDefaultApplication().getApplicationContext())
                && !PermissionUtil.isDefaultPhoneCallApp(BaseApplication.getDefaultApplication().getApplicationContext()))
        {
            // If the app could replace the in-call screen but is not yet the default phone app,
            // this opens SetCallPageActivity. Otherwise it reopens the screen recorded in
            // CallShowManager and clears that record, so it opens only once.
            Intent intent = new Intent(BaseApplication.getDefaultApplication(), SetCallPageActivity.class);
            // 以新任务栈打开
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getDefaultApplication().startActivity(intent);
        }
        else {
            // 可以设置通话悬浮窗
            Class cls = CallShowManager.getInstance().getCallShowAuthorizeSource();
            if (canSetCallShow() && cls != null) {
                Intent intent = new Intent(BaseApplication.getDefaultApplication(), cls);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.getDefaultApplication().startActivity(intent);

                CallShowManager.getInstance().setCallShowAuthorizeSource(null);
            }
        }
    }

    // 是否可以后台启动
    private boolean canBackgroundStart()
    {
        // Devices that neither SystemUtil check matches default to true, so only those two
        // branches can deny background start.
        Context context = BaseApplication.getDefaultApplication().getApplicationContext();
        // 小米手机6.0及以上通过api判断，否则读取保存的后台启动标记
        boolean ret = true;
        if(SystemUtil.isMIUI()) {
            // 如果是小米
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                ret =  PermissionUtil.canBackgroundStartForXiaomi(context);
            else {
                ret = PreferenceHelper.getBoolean("PREF_AUTHORITY_START_IN_BACKGROUND_XIAOMI", false);
            }
        }
        else if(SystemUtil.isVivoPhone())
        {
            // vivo 读取保存的后台启动标记
            ret = PreferenceHelper.getBoolean("PREF_AUTHORITY_START_IN_BACKGROUND_VIVO", false);
        }

        return ret;
    }
}
