package com.elrebex.callshow.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.callshow.BaseApplication;
import com.elrebex.callshow.R;
import com.elrebex.callshow.manager.FixTaskManager;
import com.elrebex.callshow.util.AppUtil;

import java.util.List;

/**
 * Progress screen for FixTaskManager tasks. Its window is added as an overlay while accessibility
 * settings and a guide prompt open beneath it.
 */
public class FixTaskProgressActivity extends BaseFragmentActivity {
    @BindView(R.id.lv_fix_task_progress_list)
    ListView mListView = null;
    @BindView(R.id.txt_fix_task_progress_value)
    TextView mProgressTxtView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fix_task_progress);
        ButterKnife.bind(this);

        WindowManager windowManager =
                (WindowManager) BaseApplication.getDefaultApplication().getSystemService(Context
                        .WINDOW_SERVICE);
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // From O on, apps must use TYPE_APPLICATION_OVERLAY instead of TYPE_SYSTEM_ALERT. Both
        // types need the overlay permission, and addView fails without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Not focusable and not touch-modal: key input and touches outside the overlay go to the
        // window below.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        // From P on, short-edges mode lets the overlay extend into a display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // The activity's own content view becomes the overlay, so it stays visible above the
        // activities started below. It leaves the decor view, which the activity adds itself.
        View contentView = findViewById(android.R.id.content);
        ((ViewGroup) contentView.getParent()).removeView(contentView);
        windowManager.addView(contentView, layoutParams);

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        final Intent intentAccessibility =
                new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intentAccessibility.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // NEW_TASK and EXCLUDE_FROM_RECENTS keep the guide out of the recent apps list.
        final Intent intentGuide = new Intent(this, GuideAuthorizeActivity.class);
        intentGuide.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // GuideAuthorizeActivity reads the prompt under this same key.
        intentGuide.putExtra("EXTRA_GUIDE_AUTHORIZE_PROMPT",
                AppUtil.replaceAppName(this, R.string.authorize_find_and_open2));
        try {
            // startActivities puts intentGuide on top, so the guide shows first and the settings
            // screen appears when it closes.
            startActivities(new Intent[]{intentAccessibility, intentGuide});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the percentage and the task rows. The adapter is created on the first call and
     * reused afterwards.
     */
    public void updateView(int progressValue) {
        // 更新进度
        String msg = String.valueOf(progressValue) + "%";
        // For example, 40 is shown as "40%".
        mProgressTxtView.setText(msg);
        // 更新任务状态
        List<FixTaskManager.TaskContent> taskList = FixTaskManager.getInstance().getAllTasks();
        // 更新列表
        TaskListAdapter taskListAdapter = (TaskListAdapter) mListView.getAdapter();
        if (null == taskListAdapter) {
            taskListAdapter = new TaskListAdapter(taskList);
            mListView.setAdapter(taskListAdapter);
        } else {
            taskListAdapter.updateTaskList(taskList);
        }
    }

    public class TaskListAdapter extends BaseAdapter {
        private List<FixTaskManager.TaskContent> mTaskList = null;

        public TaskListAdapter(List<FixTaskManager.TaskContent> taskList) {
            mTaskList = taskList;
        }

        public void updateTaskList(List<FixTaskManager.TaskContent> taskList) {
            // A null list is ignored and the previous rows stay.
            if (taskList != null) {
                mTaskList = taskList;
                this.notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return null == mTaskList ? 0 : mTaskList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given; a view is inflated only for new rows.
            if (null == convertView) {
                convertView =
                        getLayoutInflater().inflate(R.layout.fix_task_listview_item2, parent,
                                false);
            }

            if (null != mTaskList && position < mTaskList.size()) {
                FixTaskManager.TaskContent taskContent = mTaskList.get(position);

                ImageView iconImgv =
                        convertView.findViewById(R.id.imgv_fix_task_item2_icon);
                iconImgv.setImageResource(taskContent.icon);
                TextView nameTxtView =
                        convertView.findViewById(R.id.txt_fix_task_item2_name);
                nameTxtView.setText(taskContent.task.getTaskName());

                ImageView statusImgv =
                        convertView.findViewById(R.id.imgv_fix_task_item2_status);
                // Any state other than success, failure or in-progress clears the status icon.
                if (FixTaskManager.TaskState.eSuccess == taskContent.state) {
                    statusImgv.setImageResource(R.drawable.ic_succeed);
                } else if (FixTaskManager.TaskState.eFailure == taskContent.state) {
                    statusImgv.setImageResource(R.drawable.ic_failed);
                } else if (FixTaskManager.TaskState.eInProgress == taskContent.state) {
                    statusImgv.setImageResource(R.drawable.ic_in_progress);
                } else {
                    statusImgv.setImageBitmap(null);
                }
            }

            return convertView;
        }
    }
}
