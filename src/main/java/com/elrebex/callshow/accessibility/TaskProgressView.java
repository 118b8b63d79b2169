/*
 * Shows a round progress label above a list of tasks, each with a name and a status icon, inside a
 * layout inflated into this LinearLayout. setTasks copies the tasks and gives each a Waiting
 * status in a parallel list at the same index. setTaskStatus changes one entry, scrolls to it and
 * redraws through the inner adapter. setProgress animates a percent figure whose frames pass
 * through setProgressText, which posts the text to a handler. List item clicks go to the optional
 * Callback, and setTasks must run before any status is set.
 */
package com.elrebex.callshow.accessibility;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrebex.callshow.R;
import com.elrebex.callshow.accessibility.protect.task.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务进度视图
 */
public class TaskProgressView extends LinearLayout {

    public enum Status {
        Waiting,
        Running,
        Failure,
        Success
    }

    /**
     * Holds one status per task, at the same index as mTasks; it is null until setTasks runs, so
     * getTaskStatus returns null before then.
     */
    private List<Status> mStatus;

    private TextView mFeedbackTextView;
    private Button mProgressView;
    private ListView mListView;
    private Adapter mAdapter;

    private TextView mDebugTextView;
    private Callback mCallback;

    /**
     * Copy of the list given to setTasks; the adapter takes its row count and the task names from
     * it.
     */
    private List<Task> mTasks;

    public interface Callback {
        void listItemOnClick(int position);

        void manualModeClick();
    }

    public TaskProgressView(Context context) {
        super(context);
        init();
    }

    public TaskProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TaskProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * Uses INVISIBLE rather than GONE, so the text keeps its space in the layout while hidden.
     */
    public void setFeedbackVisible(boolean visible) {
        mFeedbackTextView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTipsText(String text) {
        ((TextView) findViewById(R.id.setting_tips)).setText(text);
    }

    public View getProgressView() {
        return mProgressView;
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_task_progress, this);
        mProgressView = findViewById(R.id.circle_progress);
        mListView = findViewById(R.id.task_list);
        mAdapter = new Adapter();
        mListView.setAdapter(mAdapter);

        mFeedbackTextView = findViewById(R.id.feed_back_text);
        mFeedbackTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Built here, so it is bound to the Looper of the thread running the constructor, and
        // posted text updates run on that thread.
        mUIHandle = new Handler();
    }

    public void setProgressBegin() {
        setProgressText("启动");
    }

    public void setProgressFinish() {
        setProgressText("完成");
        setTipsText("已完成兼容设置，如有问题，请反馈我们！");
    }

    private Handler mUIHandle;

    /**
     * The update is posted rather than applied at once. "启动" and "完成" also stop the running
     * count and reset mLastProgress to 0 at the call, so the next setProgress animates up from 0.
     */
    public void setProgressText(final String text) {
        if (mProgressView == null) {
            return;
        }
        if ("启动".equals(text) || "完成".equals(text)) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mLastProgress = 0;
        }
        mUIHandle.post(new Runnable() {
            @Override
            public void run() {
                mProgressView.setText(text);
            }
        });
    }

    /**
     * Start value for the next setProgress animation; it is set to the target when each animation
     * starts and reset to 0 by "启动" and "完成".
     */
    private int mLastProgress;

    private ValueAnimator mAnimator;

    public void setProgress(int progress) {
        // Example: after setProgress(30), a call to setProgress(80) counts from 30 to 80 over 500
        // ms, showing "30%" through "80%".
        ValueAnimator animator = ValueAnimator.ofInt(mLastProgress, progress);
        mAnimator = animator;

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                String text = String.valueOf(((int) valueAnimator.getAnimatedValue())) + "%";
                setProgressText(text);
            }
        });
        animator.setDuration(500);
        animator.start();

        // The target is stored at once, not when the animation ends, so a call made mid-animation
        // starts from this target rather than from the figure on screen.
        mLastProgress = progress;
    }

    /**
     * 返回项目执行状态
     */
    public List<Status> getTaskStatus() {
        // Returns the live list, so changes a caller makes show in the list view the next time
        // rows are drawn.
        return mStatus;
    }

    /**
     * position must be a valid index into the list given to setTasks; before setTasks the status
     * list is null and this throws.
     */
    public void setTaskStatus(int position, Status status) {
        mStatus.set(position, status);
        mListView.smoothScrollToPosition(position);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null list leaves both lists empty, so the adapter reports zero rows. Otherwise each task
     * starts as Waiting, and the tasks are copied, so later changes to the caller's list don't
     * reach the view.
     */
    public void setTasks(List<Task> list) {
        mStatus = new ArrayList<>();
        mTasks = new ArrayList<>();

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                mStatus.add(Status.Waiting);
            }
            mTasks.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mTasks == null ? 0 : mTasks.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final Status status = mStatus.get(position);
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.task_list_view_item, viewGroup, false);
            }
            // rebind on every call so recycled views report the current position
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.listItemOnClick(position);
                    }
                }
            });

            TextView textView = view.findViewById(R.id.task_name);
            textView.setText(mTasks.get(position).getTaskName());

            ImageView imageView = view.findViewById(R.id.task_status);

            // Waiting and Running both clear the icon, which also wipes any icon left on a
            // recycled row.
            switch (status) {
                case Success:
                    imageView.setImageResource(R.drawable.ic_success);
                    break;
                case Failure:
                    imageView.setImageResource(R.drawable.delete);
                    break;
                case Waiting:
                case Running:
                default:
                    imageView.setImageBitmap(null);
                    break;
            }

            return view;
        }
    }
}
