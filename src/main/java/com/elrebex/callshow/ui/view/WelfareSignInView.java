/*
 * Shows a horizontal row of daily sign-in reward cells, a description line and a sign-in button.
 * setSigninTaskInfo stores the reward list, and the inner adapter reads it straight from this
 * view. updateTaskState stores progress, then updates the description with the coin count for the
 * current step, redraws the cells and scrolls to that step. It then asks the server for task 1's
 * status and enables the button from the answer. Both models are held by the view and read by the
 * adapter at bind time, so each update ends in notifyDataSetChanged.
 */
package com.elrebex.callshow.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.api.Api;
import com.elrebex.callshow.api.ApiListener;
import com.elrebex.callshow.util.DensityUtils;
import com.elrebex.callshow.manager.WelfareManager.WelfareActionListener;
import com.elrebex.callshow.model.StatusModel;
import com.elrebex.callshow.model.WelfareTaskInfoModel;
import com.elrebex.callshow.model.WelfareTaskStateModel;
import com.elrebex.callshow.response.BaseResponse;

public class WelfareSignInView extends LinearLayout
{
    @BindView(R.id.rv_signin)
    RecyclerView mRecyclerView = null;
    @BindView(R.id.txt_desc)
    TextView mDescTxtView = null;
    @BindView(R.id.btn_signin)
    Button mSigninBtn = null;

    /**
     * Stays null until setListener is called, and until then onSigninClick does nothing.
     */
    private WelfareActionListener listener = null;
    /**
     * The adapter reads coinObject from here by position, so replacing it must be followed by an
     * adapter refresh, as setSigninTaskInfo does.
     */
    private WelfareTaskInfoModel taskInfo = null;
    /**
     * num indexes coinObject for the reward currently on offer; completeList marks finished cells
     * with the value 1.
     */
    private WelfareTaskStateModel taskState = null;

    public WelfareSignInView(@NonNull Context context)
    {
        this(context, null);
    }

    public WelfareSignInView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public WelfareSignInView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // Inflating with this as root attaches the layout's views as children, which must exist
        // before ButterKnife.bind looks them up by id.
        LayoutInflater.from(context).inflate(R.layout.view_welfare_signin, this);
        ButterKnife.bind(this);

        // The adapter is attached while taskInfo is still null, so the list shows zero items until
        // setSigninTaskInfo is called.
        initRecyclerView();
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView()
    {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(new SignInAdapter());
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
            {
                super.getItemOffsets(outRect, view, parent, state);
                // Gives every cell 6 dp on the left and right and none above or below, so
                // neighbouring cells end up 12 dp apart.
                outRect.set(DensityUtils.dpToPx(6.0F), DensityUtils.dpToPx(0.0F), DensityUtils.dpToPx(6.0F), DensityUtils.dpToPx(0.0F));
            }
        });
    }

    /**
     * 获取当前签到完成可获得金币数
     *
     * @return 金币数
     */
    public int getAvailableCoinNum()
    {
        // Returns 0 when a model or the list is missing or num has run past the list; e.g. with 7
        // rewards, num 3 gives coinObject.get(3).coin and num 7 gives 0.
        if (taskInfo == null || taskState == null || taskInfo.coinObject == null || taskState.num >= taskInfo.coinObject.size())
        {
            return 0;
        }

        return taskInfo.coinObject.get(taskState.num).coin;
    }

    @OnClick(R.id.btn_signin)
    public void onSigninClick()
    {
        if (listener != null)
        {
            // Reports task id 1, the same id that updateTaskState passes to checkTaskStatus; the
            // boolean and the empty string are fixed here.
            listener.onCanTaskComplete(1, true, "");
        }
    }

    public void setListener(WelfareActionListener listener)
    {
        this.listener = listener;
    }

    /**
     * 更新签到任务信息
     *
     * @param taskInfo 任务信息
     */
    public void setSigninTaskInfo(WelfareTaskInfoModel taskInfo)
    {
        // A null argument is ignored and the earlier info is kept.
        if (taskInfo == null)
        {
            return;
        }

        this.taskInfo = taskInfo;
        // The adapter reads taskInfo live, so a refresh is enough; a new adapter is made only when
        // none is attached.
        if (mRecyclerView.getAdapter() == null)
        {
            mRecyclerView.setAdapter(new SignInAdapter());
        } else
        {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 更新任务进度
     *
     * @param taskState 任务完成度
     */
    public void updateTaskState(WelfareTaskStateModel taskState)
    {
        if (taskState == null)
        {
            return;
        }

        this.taskState = taskState;
        // This must come after taskState is stored because getAvailableCoinNum reads the field;
        // the resource string is formatted with that coin count.
        mDescTxtView.setText(String.format(getResources().getString(R.string.welfare_desc), getAvailableCoinNum()));

        if (mRecyclerView.getAdapter() != null)
        {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
        // Scrolls only when num is a valid cell index, so when num reaches or passes the item
        // count the list does not move.
        if (this.taskState.num < mRecyclerView.getAdapter().getItemCount())
        {
            mRecyclerView.smoothScrollToPosition(this.taskState.num);
        }

        // 在检查状态的时候设置签到按钮状态
        Api.getInstance().checkTaskStatus(1).subscribe(new ApiListener<BaseResponse<StatusModel>>()
        {
            @Override
            public void onNext(BaseResponse<StatusModel> response)
            {
                if (response != null && response.isSucceed())
                {
                    StatusModel statusModel = response.getData();

                    if (statusModel != null)
                    {
                        mSigninBtn.setEnabled(statusModel.status);
                    }
                }
            }
        });
    }

    /**
     * Builds one cell per coinObject entry, reading taskInfo and taskState from the enclosing view
     * instead of keeping its own copy.
     */
    class SignInAdapter extends RecyclerView.Adapter<SignInAdapter.SignInViewHolder>
    {
        @Override
        public void onBindViewHolder(@NonNull SignInViewHolder holder, int position)
        {
            WelfareTaskInfoModel.CoinBean coinBean = WelfareSignInView.this.taskInfo.coinObject.get(position);
            if (coinBean != null)
            {

                // A cell counts as complete only when completeList has an entry at this position
                // equal to 1, so a null or shorter list leaves the later cells incomplete.
                boolean isCompelete = false;
                // 根据任务完成度判断图标状态
                if (taskState != null
                        && taskState.completeList != null
                        && position < taskState.completeList.size()
                        && 1 == taskState.completeList.get(position))
                {
                    isCompelete = true;
                }
                holder.icon.setSelected(isCompelete);

                // 根据任务完成度设置文字状态
                if (isCompelete)
                {
                    // Completed cells hide the reward and show the completed text in place of the
                    // day count.
                    holder.rewardText.setVisibility(GONE);
                    holder.dayText.setTextColor(Color.parseColor("#eb9b13"));
                    holder.dayText.setText(R.string.completed);
                } else
                {
                    holder.rewardText.setVisibility(VISIBLE);
                    // An entry with isBig equal to 1 shows the all label in place of an amount;
                    // otherwise, for example, coin 20 shows "+20".
                    if (1 == coinBean.isBig)
                    {
                        holder.rewardText.setText(R.string.all);
                    } else
                    {
                        holder.rewardText.setText("+" + String.valueOf(coinBean.coin));
                    }
                    holder.dayText.setTextColor(Color.parseColor("#333333"));
                    // The day label is schedule followed by the 天 suffix, e.g. schedule 3 gives
                    // "3天".
                    holder.dayText.setText(coinBean.schedule + "天");
                }
            }
        }

        @Override
        public int getItemCount()
        {
            // Reports zero items until a taskInfo with a non-null list has been set.
            if (WelfareSignInView.this.taskInfo != null && WelfareSignInView.this.taskInfo.coinObject != null)
            {
                return WelfareSignInView.this.taskInfo.coinObject.size();
            }
            return 0;
        }

        @NonNull
        @Override
        public SignInViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // The parent is passed for layout params, but the view is not attached because
            // RecyclerView attaches it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_signin, parent, false);
            return new SignInViewHolder(view);
        }

        class SignInViewHolder extends RecyclerView.ViewHolder
        {
            ImageView icon = null;
            TextView rewardText = null;
            TextView dayText = null;

            public SignInViewHolder(View itemView)
            {
                super(itemView);

                // Looks the views up once per holder, and each rebind then reuses them.
                icon = itemView.findViewById(R.id.img_checked_icon);
                rewardText = itemView.findViewById(R.id.txt_reward);
                dayText = itemView.findViewById(R.id.txt_day_count);
            }
        }
    }
}
