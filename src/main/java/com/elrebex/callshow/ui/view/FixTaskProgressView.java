/*
 * Shows a floating panel with an overall percentage and one row per repair task taken from
 * FixTaskManager. updateView sets the percentage text, fetches all tasks, and either installs a
 * TaskListAdapter on first use or swaps the new list into the existing one. Each row shows the
 * task's icon, its name and a status icon for its state. The close button asks FlowWindowManager
 * to remove the progress window.
 */
package com.elrebex.callshow.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.manager.FixTaskManager;
import com.elrebex.callshow.manager.FlowWindowManager;

import java.util.List;

public class FixTaskProgressView extends FrameLayout
{
    /**
     * The adapter is an inner class so getView can inflate rows with the outer view's context.
     */
    public class TaskListAdapter extends BaseAdapter
    {
        private List<FixTaskManager.TaskContent> mTaskList = null;

        public TaskListAdapter(List<FixTaskManager.TaskContent> list)
        {
            mTaskList = list;
        }

        public void updateTaskList(List<FixTaskManager.TaskContent> list)
        {
            // A null list is ignored, which keeps the previous rows and skips the refresh.
            if (list != null)
            {
                mTaskList = list;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount()
        {
            return mTaskList == null ? 0 : mTaskList.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Rows are built straight from mTaskList in getView, so getItem and getItemId carry no
            // data.
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;
            // Reuses a recycled row when one is given and inflates a new one otherwise.
            if (view == null)
            {
                view = LayoutInflater.from(getContext()).inflate(R.layout.fix_task_listview_item2, parent, false);
            }

            if (mTaskList != null && position < mTaskList.size())
            {
                FixTaskManager.TaskContent taskContent = mTaskList.get(position);
                ((ImageView)view.findViewById(R.id.imgv_fix_task_item2_icon)).setImageResource(taskContent.icon);
                ((TextView)view.findViewById(R.id.txt_fix_task_item2_name)).setText((taskContent.task.getTaskName()));

                ImageView stateView = view.findViewById(R.id.imgv_fix_task_item2_status);
                // Each state sets its own image. Any other state, including null, clears the
                // image, so a recycled row never keeps a stale status icon.
                if (FixTaskManager.TaskState.eSuccess == taskContent.fixState)
                {
                    stateView.setImageResource(R.drawable.ic_succeed);
                }
                else if (FixTaskManager.TaskState.eFailure == taskContent.fixState)
                {
                    stateView.setImageResource(R.drawable.ic_failed);
                }
                else if (FixTaskManager.TaskState.eInProgress == taskContent.fixState)
                {
                    stateView.setImageResource(R.drawable.ic_in_progress);
                }
                else
                {
                    stateView.setImageBitmap(null);
                }
            }

            return view;
        }
    }

    @BindView(R.id.lv_fix_task_progress_list)
    ListView mListView = null;
    @BindView(R.id.txt_fix_task_progress_value)
    TextView mProgressTxtView = null;
    @BindView(R.id.imgv_fix_task_progress_close)
    ImageView mCloseImgView = null;

    public FixTaskProgressView(Context context)
    {
        this(context, null);
    }

    public FixTaskProgressView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public FixTaskProgressView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_fix_task_progress, this);
        ButterKnife.bind(this);
    }

    public void updateView(int progress)
    {
        // The number is shown as given, unchecked. For example, 45 becomes "45%".
        String percentString = String.valueOf(progress) + "%";
        mProgressTxtView.setText(percentString);
        List<FixTaskManager.TaskContent> list = FixTaskManager.getInstance().getAllTasks();
        // The cast assumes the list view holds either no adapter or a TaskListAdapter. It is null
        // on the first call.
        TaskListAdapter adapter = (TaskListAdapter) mListView.getAdapter();
        if (adapter == null)
        {
            adapter = new TaskListAdapter(list);
            mListView.setAdapter(adapter);
        }
        else
        {
            adapter.updateTaskList(list);
        }
    }

    public void setCloseViewVisibility(boolean visibility)
    {
        // Guarded because the field is null when bindings have been cleared.
        if (mCloseImgView != null)
        {
            mCloseImgView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick(R.id.imgv_fix_task_progress_close)
    void OnClickCloseBtn(View v)
    {
        // Closing goes through FlowWindowManager rather than hiding this view itself.
        FlowWindowManager.getInstance().removeFixTaskProgressFlowWindow();
    }
}
