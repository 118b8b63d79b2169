/*
 * Each onResume marks the screen alive in FixTaskManager, refreshes the task states and rebuilds
 * the list with unfixed tasks ahead of fixed ones, and onPause clears that flag again. The
 * auto-fix starts from the button, or from an intent extra that is consumed once on resume. It
 * posts a start event and, when the app's accessibility service is not listed as enabled, opens
 * the system accessibility settings with a guide page on top. A row opened by hand can leave a
 * pending task, which the next resume turns into a yes/no dialog whose answer sets that task's
 * state.
 */
package com.elrebex.callshow.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elrebex.callshow.Const;
import com.elrebex.callshow.R;
import com.elrebex.callshow.manager.FixTaskManager;
import com.elrebex.callshow.manager.FixTaskService;
import com.elrebex.callshow.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists FixTaskManager's tasks, unfixed first, each with its icon, name and state. "一键修复"
 * hands them to the accessibility service; a row opens its settings page by hand, and a page whose
 * state the app cannot read is confirmed by the user on return.
 */
public class SmartFixActivity extends BaseFragmentActivity {
    private static final String TAG = "SmartFixActivity";

    //StartAuthorizeActivity 要求回到本界面后开始自动修复
    public static final String EXTRA_START_AUTO_FIX = "EXTRA_START_AUTO_FIX";

    private TextView mPromptTxtView = null;
    private TextView mAutoFixBtn = null;
    private ListView mListView = null;
    private TaskListAdapter mAdapter = null;

    //手动打开、返回后需要用户确认的任务
    private FixTaskManager.TaskContent mConfirmTask = null;

    /**
     * Views and listeners are wired once here, but the list content comes only from updateTasks,
     * so the list stays empty until the first onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_smart_fix);

        mPromptTxtView = findViewById(R.id.txt_smart_fix_prompt);
        mAutoFixBtn = findViewById(R.id.btn_smart_fix_auto);
        mListView = findViewById(R.id.lv_smart_fix_task);
        mAdapter = new TaskListAdapter();
        mListView.setAdapter(mAdapter);

        findViewById(R.id.txt_smart_fix_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAutoFixBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAutoFix(SmartFixActivity.this);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current list, which updateTasks replaces on
                // every resume and after every dialog answer.
                openTaskPage(mAdapter.getItem(position));
            }
        });
    }

    /**
     * A relaunch from StartAuthorizeActivity with CLEAR_TOP and SINGLE_TOP reaches an existing
     * instance here instead of onCreate, so the new intent is stored; without setIntent, onResume
     * would read the first intent and miss EXTRA_START_AUTO_FIX.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set on every resume and cleared in onPause, so it is true only while this
        // screen is in the foreground.
        FixTaskManager.getInstance().setSmartFixActivityAlive(true);
        updateTasks();

        // A pending auto-fix request takes priority over a pending confirmation; mConfirmTask then
        // stays set, and its dialog appears on a later resume.
        if (getIntent().getBooleanExtra(EXTRA_START_AUTO_FIX, false)) {
            // 本界面在前台时才开始，修复过程中的返回事件才会停在本界面
            getIntent().removeExtra(EXTRA_START_AUTO_FIX);
            // The extra was removed just above, so a later resume with the same intent does not
            // start the fix a second time.
            startAutoFix(this);
        } else if (mConfirmTask != null) {
            // The field is cleared right after the dialog is shown, so each manual visit asks for
            // confirmation only once.
            showConfirmDialog(mConfirmTask);
            mConfirmTask = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FixTaskManager.getInstance().setSmartFixActivityAlive(false);
    }

    /**
     * Starts the auto-fix. The start reaches the accessibility service as a sticky event, so when
     * the service is off, the user is sent to switch it on and the fix begins once it runs.
     */
    public static void startAutoFix(Activity activity) {
        FixTaskManager manager = FixTaskManager.getInstance();
        manager.prepareAutoFix();
        // 没有可自动修复的任务时 prepareAutoFix 已结束修复
        if (manager.getAllTasks().isEmpty()) {
            return;
        }

        // The event is posted before the enabled check, so both branches leave the same start
        // event waiting for the service.
        EventBus.getDefault().postSticky(new FixTaskService.FixActionContent(0));

        if (!isFixServiceEnabled(activity)) {
            // 引导用户开启无障碍服务
            Intent intentAccessibility = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            // startActivities puts the last intent on top, so the guide page shows first and the
            // accessibility settings screen sits below it.
            Intent intentGuide = new Intent(activity, GuideAuthorizeActivity.class);
            intentGuide.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intentGuide.putExtra(Const.EXTRA_GUIDE_AUTHORIZE_PROMPT, AppUtil.replaceAppName(activity, R.string.authorize_find_and_open2));
            // If an activity cannot be started, the failure is only logged and the posted start
            // event stays in place.
            try {
                activity.startActivities(new Intent[]{intentAccessibility, intentGuide});
            } catch (Exception e) {
                Log.e(TAG, "startAutoFix", e);
            }
        }
    }

    // 无障碍服务是否已开启
    public static boolean isFixServiceEnabled(Context context) {
        // The setting holds flattened component names separated by colons; unflattenFromString
        // expands a short ".Name" after the slash, so both the short and the full form match, and
        // an entry it cannot parse gives null and never matches.
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        // The expected service class is the app's package name plus "." plus the constant.
        ComponentName service = new ComponentName(context.getPackageName(), context.getPackageName() + "." + Const.FIXTASKABSERVICE_NAME);
        for (String name : services.split(":")) {
            if (service.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    /**
     * updateAllTasks runs first, so both the list and the unfixed count below read the refreshed
     * states; when the count is zero, the auto-fix button is hidden.
     */
    private void updateTasks() {
        FixTaskManager manager = FixTaskManager.getInstance();
        manager.updateAllTasks();

        List<FixTaskManager.TaskContent> list = new ArrayList<>();
        list.addAll(manager.getUnFixedTasks());
        list.addAll(manager.getFixedTasks());
        mAdapter.setTaskList(list);

        int unFixedCount = manager.getUnFixedTasks().size();
        if (unFixedCount > 0) {
            mPromptTxtView.setText(getString(R.string.smart_fix_unfixed_prompt, unFixedCount));
            mAutoFixBtn.setVisibility(View.VISIBLE);
        } else {
            mPromptTxtView.setText(R.string.smart_fix_all_fixed);
            mAutoFixBtn.setVisibility(View.GONE);
        }
    }

    // 手动打开任务对应的设置页面
    private void openTaskPage(FixTaskManager.TaskContent content) {
        // Rows already in eSuccess do nothing on tap.
        if (content == null || FixTaskManager.TaskState.eSuccess == content.state) {
            return;
        }
        // The default call app task opens SetCallPageActivity instead of the task's own intent.
        if (content.isDefaultCallAppTask()) {
            startActivity(new Intent(this, SetCallPageActivity.class));
            return;
        }

        Intent intent = content.task.getIntent();
        if (intent == null) {
            return;
        }
        try {
            startActivity(intent);
            // The task is remembered only after startActivity returned without throwing, so a page
            // that failed to open never asks for confirmation; the dialog appears on the resume
            // after the user comes back.
            if (FixTaskManager.getInstance().isFixTaskConfirm(content.task.getId())) {
                mConfirmTask = content;
            }
        } catch (Exception e) {
            Log.e(TAG, "openTaskPage", e);
        }
    }

    // 询问用户是否已开启该权限
    private void showConfirmDialog(final FixTaskManager.TaskContent content) {
        // Both buttons set the state with false as the third argument and rebuild the list;
        // dismissing the dialog without a button leaves the state as it was.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.smart_fix_confirm, content.promptName))
                .setPositiveButton(R.string.smart_fix_confirm_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FixTaskManager.getInstance().setTaskState(content.task.getId(), FixTaskManager.TaskState.eSuccess, false);
                        updateTasks();
                    }
                })
                .setNegativeButton(R.string.smart_fix_confirm_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FixTaskManager.getInstance().setTaskState(content.task.getId(), FixTaskManager.TaskState.eFailure, false);
                        updateTasks();
                    }
                })
                .show();
    }

    /**
     * Holds the list it is given by reference; setTaskList swaps it and redraws.
     */
    private class TaskListAdapter extends BaseAdapter {
        private List<FixTaskManager.TaskContent> mTaskList = new ArrayList<>();

        void setTaskList(List<FixTaskManager.TaskContent> list) {
            mTaskList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTaskList.size();
        }

        @Override
        public FixTaskManager.TaskContent getItem(int position) {
            return mTaskList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled, and every view below is set on each call, so a reused row
                // shows no values from its previous task.
                convertView = getLayoutInflater().inflate(R.layout.item_smart_fix_task, parent, false);
            }
            FixTaskManager.TaskContent content = mTaskList.get(position);
            ((ImageView) convertView.findViewById(R.id.imgv_smart_fix_item_icon)).setImageResource(content.icon);
            // An empty promptName falls back to the task's own name.
            String name = TextUtils.isEmpty(content.promptName) ? content.task.getTaskName() : content.promptName;
            ((TextView) convertView.findViewById(R.id.txt_smart_fix_item_name)).setText(name);

            TextView stateView = convertView.findViewById(R.id.txt_smart_fix_item_state);
            boolean fixed = FixTaskManager.TaskState.eSuccess == content.state;
            stateView.setText(fixed ? R.string.smart_fix_state_fixed : R.string.smart_fix_state_unfixed);
            // Unfixed rows are marked selected and fixed rows are not.
            stateView.setSelected(!fixed);
            return convertView;
        }
    }
}
