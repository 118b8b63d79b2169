/*
 * Shows a daily drinking task as a horizontal row of coin slots, one per interval between
 * consecutive hours parsed from the task info's comma-separated extra string.
 * setDailyDrinkTaskInfo fills the hour list and coin data. refreshTaskState stores completion
 * state, redraws the row, scrolls to the slot whose interval holds the current time, and asks the
 * server with task id 5 whether the drink button should be enabled. The same hour list drives
 * getAvailableTaskIndex, getAvailableCoinNum and the alarms set through AlarmManager, so no slot
 * is current and no alarm is set until task info with at least two hours has arrived. Button
 * clicks and reminder checkbox changes go to the listener given to setListener.
 */
package com.elrebex.callshow.ui.view;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.api.Api;
import com.elrebex.callshow.api.ApiListener;
import com.elrebex.callshow.util.DensityUtils;
import com.elrebex.callshow.manager.WelfareManager;
import com.elrebex.callshow.model.StatusModel;
import com.elrebex.callshow.model.WelfareTaskInfoModel;
import com.elrebex.callshow.model.WelfareTaskStateModel;
import com.elrebex.callshow.response.BaseResponse;
import com.elrebex.callshow.service.AlarmReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 每日饮水任务view
 */
public class WelfareDailyDrinkView extends LinearLayout
{
    /**
     * Filled by the ButterKnife binding when the constructor calls bind; the four view fields stay
     * null until then.
     */
    @BindView(R.id.rv_coin_list)
    RecyclerView mRecyclerView = null;

    @BindView(R.id.btn_welfare_take_water)
    Button mDrinkBtn = null;

    @BindView(R.id.tv_welfare_desc)
    TextView mDescTxtView = null;

    @BindView(R.id.cb_drink_reminder)
    CheckBox mRemindCheckBox = null;

    /**
     * Supplies per-slot coin data; the adapter reads coinObject by position and counts its items
     * from it.
     */
    private WelfareTaskInfoModel taskInfo = null;
    /**
     * Its completeList marks a slot as completed when the entry at that slot's position equals 1.
     */
    private WelfareTaskStateModel taskState = null;
    private WelfareManager.WelfareActionListener listener = null;
    private AlarmManager alarmManager = null;
    /**
     * Hours of the day from extra; n hours give n-1 slots, slot i running from hour i up to hour
     * i+1.
     */
    private List<Integer> remindTimes = null;
    /**
     * Created lazily by scheduleReminders with slot i at index i, reused on later calls and
     * cancelled by cancelReminders.
     */
    private List<PendingIntent> pendingIntents = null;

    public WelfareDailyDrinkView(@NonNull Context context)
    {
        this(context, null);
    }

    public WelfareDailyDrinkView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public WelfareDailyDrinkView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // Inflating with this view as root attaches the layout's children before bind looks them
        // up by id.
        LayoutInflater.from(context).inflate(R.layout.view_content_welfare_take_water, this);
        ButterKnife.bind(this);

        setupRecyclerView();
    }

    private void setupRecyclerView()
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter starts empty: getItemCount returns 0 while taskInfo is null.
        mRecyclerView.setAdapter(new CoinAdapter());

        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
            {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets 4dp on its left and right and none above or below, so neighbours
                // sit 8dp apart.
                outRect.set(DensityUtils.dpToPx(4.0F), DensityUtils.dpToPx(0.0F), DensityUtils.dpToPx(4.0F), DensityUtils.dpToPx(0.0F));
            }
        });
    }

    /**
     * Without hours from setDailyDrinkTaskInfo no slot is current. A null model is ignored.
     */
    public void refreshTaskState(WelfareTaskStateModel taskStateModel)
    {
        if (taskStateModel == null)
        {
            return;
        }

        // Stored before the adapter refresh so every rebound holder reads the new completion
        // state.
        taskState = taskStateModel;

        if (mRecyclerView.getAdapter() != null)
        {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
        // 滚动到当前可用的任务
        int index = getAvailableTaskIndex();
        // The count check keeps the scroll inside the adapter when there are more hour slots than
        // coin entries.
        if (index != -1 && index < mRecyclerView.getAdapter().getItemCount())
        {
            mRecyclerView.smoothScrollToPosition(getAvailableTaskIndex());
        }

        //请求当前任务状态
        Api.getInstance().checkTaskStatus(5).subscribe(new ApiListener<BaseResponse<StatusModel>>()
        {
            @Override
            public void onNext(BaseResponse<StatusModel> statusModelBaseResponse)
            {
                // A failed or empty response leaves the button's enabled state unchanged.
                if (statusModelBaseResponse == null || !statusModelBaseResponse.isSucceed())
                {
                    return;
                }

                StatusModel statusModel = statusModelBaseResponse.getData();
                if (statusModel == null)
                {
                    return;
                }

                // The server's status decides alone whether the button can be pressed.
                mDrinkBtn.setEnabled(statusModel.status);
            }
        });
    }

    public void setDailyDrinkTaskInfo(WelfareTaskInfoModel taskInfoModel)
    {
        if (taskInfoModel == null)
        {
            return;
        }

        taskInfo = taskInfoModel;

        // A null or empty extra keeps any earlier hour list; "8,10,12" becomes [8, 10, 12], giving
        // slots 8-10 and 10-12.
        if (!TextUtils.isEmpty(taskInfo.extra))
        {
            String[] times = taskInfo.extra.split(",");
            if (times != null)
            {
                if (remindTimes == null)
                {
                    remindTimes = new ArrayList<>();
                }
                // Clearing makes a second call replace the hours instead of appending to them.
                remindTimes.clear();

                for (int i = 0; i < times.length; ++i)
                {
                    // Integer.parseInt throws NumberFormatException for any part that is not a
                    // plain integer, such as one with a space around it.
                    remindTimes.add(Integer.parseInt(times[i]));
                }
            }
        }

        if (taskInfo.coinObject != null)
        {
            // The description is formatted with the number of coin slots, not with the number of
            // hours.
            mDescTxtView.setText(String.format(getResources().getString(R.string.welfare_take_water_desc), taskInfo.coinObject.size()));
        }

        if (mRecyclerView.getAdapter() == null)
        {
            mRecyclerView.setAdapter(new CoinAdapter());
        }
        else
        {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public void setListener(WelfareManager.WelfareActionListener listener)
    {
        this.listener = listener;
    }

    /**
     * CompoundButton.setChecked notifies the checked-change listener only when the state actually
     * changes, so onRemindCheckedChanged runs just in that case.
     */
    public void setRemindChecked(boolean checked)
    {
        mRemindCheckBox.setChecked(checked);

        if (checked)
        {
            scheduleReminders();
        }
        else
        {
            cancelReminders();
        }
    }

    @OnClick(R.id.btn_welfare_take_water)
    public void onDrinkClick()
    {
        // Null until setListener is called; clicks before then do nothing.
        if (listener != null)
        {
            // Task id 5 matches the id used for checkTaskStatus and onRemindSwitchChanged.
            listener.onCanTaskComplete(5, true, "");
        }
    }

    @OnCheckedChanged(R.id.cb_drink_reminder)
    public void onRemindCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (listener != null)
        {
            // Forwards every checked change, including ones caused by setRemindChecked.
            listener.onRemindSwitchChanged(5, isChecked);
        }
    }

    public void scheduleReminders()
    {
        // Fetched once and kept, so cancelReminders can use it later.
        if (alarmManager == null)
        {
            alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        }

        // Fewer than two hours form no slot, so nothing is scheduled.
        if (remindTimes == null || remindTimes.size() < 2)
        {
            return;
        }

        if (pendingIntents == null)
        {
            pendingIntents = new ArrayList<>();
        }

        // Runs once per slot; the last hour only closes the final slot and never starts an alarm.
        for (int i = 0; i < remindTimes.size() - 1; ++i)
        {
            PendingIntent pendingIntent = null;
            // An existing PendingIntent is reused as is, so its description text stays the one
            // built for it the first time.
            if (i < pendingIntents.size())
            {
                pendingIntent = pendingIntents.get(i);
            }
            else
            {
                String reminderDesc = String.format(getResources().getString(R.string.welfare_take_water_reminder_desc), remindTimes.get(i), remindTimes.get(i + 1));
                Intent intent = new Intent(getContext(), AlarmReceiver.class);
                intent.putExtra("EXTRA_ALARM_TYPE", 2);
                intent.putExtra("EXTRA_DRINK_REMIN_DESC", reminderDesc);
                // The request code i keeps each slot's broadcast distinct; FLAG_UPDATE_CURRENT
                // replaces the extras of a matching existing one.
                pendingIntent = PendingIntent.getBroadcast(getContext(), i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                pendingIntents.add(pendingIntent);
            }

            // The alarm time is the slot's start hour today, at zero minutes, seconds and
            // milliseconds.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, remindTimes.get(i));
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            long actualCurrentTimeMillis = System.currentTimeMillis();
            // Only start times still ahead today are set; past ones are not moved to tomorrow. At
            // 11:00 with hours 8,10,12,14, slots 0 and 1 are skipped and only slot 2 fires at
            // 12:00.
            if (actualCurrentTimeMillis <= calendar.getTimeInMillis())
            {
                if (pendingIntent != null)
                {
                    // AlarmManager.set is one-shot, so each alarm fires at most once per
                    // scheduling call.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                }
            }
        }
    }

    public void cancelReminders()
    {
        // Nothing to cancel before scheduleReminders has run; the list is kept afterwards so a
        // later schedule reuses the same intents.
        if (alarmManager == null || pendingIntents == null)
        {
            return;
        }

        for (int i = 0; i < pendingIntents.size(); ++i)
        {
            alarmManager.cancel(pendingIntents.get(i));
        }
    }

    /**
     * 根据当前时间返回可用的任务索引 -1:表示当前不在任何任务时间段内
     */
    private int getAvailableTaskIndex()
    {
        int index = -1;

        // 得到现在时间
        long actualCurrentTimeMillis = System.currentTimeMillis();
        // No hours yet (an empty extra) means no slot.
        if (remindTimes == null)
        {
            return index;
        }
        // Each interval is half-open: at exactly 10:00 with hours 8,10,12 the result is 1, not 0;
        // an hour not greater than the one before gives an empty interval.
        for (int i = 0; i < remindTimes.size() - 1; ++i)
        {
            Calendar timeBegin = Calendar.getInstance();
            timeBegin.set(Calendar.HOUR_OF_DAY, remindTimes.get(i));
            timeBegin.set(Calendar.MINUTE, 0);
            timeBegin.set(Calendar.SECOND, 0);
            timeBegin.set(Calendar.MILLISECOND, 0);

            Calendar timeEnd = Calendar.getInstance();
            timeEnd.set(Calendar.HOUR_OF_DAY, remindTimes.get(i + 1));
            timeEnd.set(Calendar.MINUTE, 0);
            timeEnd.set(Calendar.SECOND, 0);
            timeEnd.set(Calendar.MILLISECOND, 0);

            if (actualCurrentTimeMillis >= timeBegin.getTimeInMillis() && actualCurrentTimeMillis < timeEnd.getTimeInMillis())
            {
                index = i;
                break;
            }
        }

        return index;
    }

    public int getAvailableCoinNum()
    {
        int availableCoinNum = 0;
        // Returns 0 when there is no task info or no slot can be formed.
        if (taskInfo == null || remindTimes == null || remindTimes.size() < 2)
        {
            return availableCoinNum;
        }

        int index = getAvailableTaskIndex();

        // 0 also when no slot holds the current time or there is no coin entry for that slot.
        if (taskInfo.coinObject == null || index == -1 || index >= taskInfo.coinObject.size())
        {
            return availableCoinNum;
        }

        availableCoinNum = taskInfo.coinObject.get(index).coin;

        return availableCoinNum;
    }

    /**
     * Builds one item per coinObject entry; the current slot index decides each item's enabled
     * state and labels.
     */
    class CoinAdapter extends RecyclerView.Adapter<CoinAdapter.CoinViewHolder>
    {
        @Override
        public void onBindViewHolder(@NonNull CoinViewHolder holder, int position)
        {
            // Only bound while getItemCount is above zero, which needs taskInfo and its coinObject
            // to be set.
            WelfareTaskInfoModel.CoinBean coinBean = taskInfo.coinObject.get(position);
            if (coinBean == null)
            {
                return;
            }

            // Slots up to and including the current one are enabled and later ones disabled; with
            // no current slot (-1) every item is disabled.
            final int currentIndex = getAvailableTaskIndex();
            if (position <= currentIndex)
            {
                holder.itemView.setEnabled(true);
                holder.coinIcon.setEnabled(true);
                holder.coinLayout.setEnabled(true);

                // Completed only when completeList has an entry for this position and that entry
                // equals 1.
                boolean checked = taskState != null && taskState.completeList != null && position < taskState.completeList.size() && 1 == taskState.completeList.get(position);
                // The check icon is hidden for completed slots and shown for the others.
                holder.checkIcon.setVisibility(checked ? View.GONE : View.VISIBLE);
                if (checked)
                {
                    holder.coinText.setText(R.string.task_received);
                }
                else
                {
                    holder.coinText.setText("x" + String.valueOf(coinBean.coin));
                }

                // The container shows only for earlier slots that are not completed; the current
                // and completed ones hide it.
                holder.itemContainer.setVisibility(position == currentIndex || checked ? View.GONE : View.VISIBLE);

                holder.itemContainer.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The bound check keeps the hour lookup inside the list when there are
                        // more coin entries than slots.
                        if (position < remindTimes.size() - 1)
                        {
                            int hour0 = remindTimes.get(position);
                            int hour1 = remindTimes.get(position + 1);
                            // For position 1 with hours 8,10,12 the tip is formatted with 10 and
                            // 12.
                            Toast.makeText(getContext(), String.format(getResources().getString(R.string.welfare_take_water_time_tips), hour0, hour1), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            else
            {
                holder.itemView.setEnabled(false);
                holder.coinIcon.setEnabled(false);
                holder.coinLayout.setEnabled(false);

                holder.coinText.setText("x" + String.valueOf(coinBean.coin));

                // Future slots always show their coin amount and never the container.
                holder.itemContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount()
        {
            return taskInfo == null || taskInfo.coinObject == null ? 0 : taskInfo.coinObject.size();
        }

        @NonNull
        @Override
        public CoinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_welfare_task_coin, parent, false);
            return new CoinViewHolder(itemView);
        }

        /**
         * Looks up the item's child views once so binding does not repeat findViewById.
         */
        class CoinViewHolder extends RecyclerView.ViewHolder
        {
            ImageView coinIcon = null;
            LinearLayout coinLayout = null;
            ImageView checkIcon = null;
            TextView coinText = null;
            ConstraintLayout itemContainer = null;

            public CoinViewHolder(View itemView)
            {
                super(itemView);

                coinIcon = itemView.findViewById(R.id.iv_coin_icon);
                coinLayout = itemView.findViewById(R.id.ll_coin);
                checkIcon = itemView.findViewById(R.id.iv_task_check);
                coinText = itemView.findViewById(R.id.tv_coin);
                itemContainer = itemView.findViewById(R.id.container);
            }
        }
    }
}
