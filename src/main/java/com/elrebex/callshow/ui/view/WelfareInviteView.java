/*
 * Shows a scrolling banner of recent invites and an invite button. loadInviteUsers fetches invite
 * records through Api, turns each record into a line with the elapsed time, the user name and the
 * coin, and hands the lines to the banner. The invite button reports code 3 to the listener.
 * stopBanner and startBanner let the owner pause and resume the banner animation.
 */
package com.elrebex.callshow.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.api.Api;
import com.elrebex.callshow.api.ApiListener;
import com.elrebex.callshow.manager.WelfareManager;
import com.elrebex.callshow.model.InviteUserInfo;
import com.elrebex.callshow.response.MaterialResponse;
import com.superluo.textbannerlibrary.TextBannerView;

import java.util.ArrayList;
import java.util.List;

public class WelfareInviteView extends LinearLayout
{
    @BindView(R.id.txv_banner)
    TextBannerView mTxtViewBanner = null;
    @BindView(R.id.btn_invite)
    Button mInviteBtn;

    private WelfareManager.WelfareActionListener mListener = null;

    /**
     * One list is reused across loads and cleared only when a load returns data, so a failed or
     * empty load keeps the previous lines.
     */
    private List<String> mInviteTexts = null;

    public WelfareInviteView(@NonNull Context context)
    {
        this(context, null);
    }

    public WelfareInviteView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public WelfareInviteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_welfare_invite, this);
        ButterKnife.bind(this);

        mInviteTexts = new ArrayList<String>();
    }

    public void setListener(WelfareManager.WelfareActionListener listener)
    {
        this.mListener = listener;
    }

    public void loadInviteUsers()
    {
        Api.getInstance().getInviteUserList()
                .subscribe(new ApiListener<MaterialResponse<InviteUserInfo>>()
                {
                    @Override
                    public void onNext(MaterialResponse<InviteUserInfo> materialResponse)
                    {
                        List<InviteUserInfo> userInfos = null;
                        // Only a successful response with at least one record replaces the banner
                        // contents.
                        if (null != materialResponse && materialResponse.isSucceed())
                        {
                            userInfos = materialResponse.getData();

                            if (null != userInfos && userInfos.size() > 0)
                            {
                                mInviteTexts.clear();
                                for (int i = 0; i < userInfos.size(); i++)
                                {
                                    InviteUserInfo inviteUserInfo = userInfos.get(i);
                                    // Elapsed time is the current time minus the record's creation
                                    // time stamp, both in milliseconds.
                                    String text = String.format(getResources().getString(R.string.welfare_invite_format_text),
                                            formatElapsedTime(System.currentTimeMillis() - inviteUserInfo.createdTimeStamp),
                                            inviteUserInfo.user.getName(),
                                            inviteUserInfo.coin);
                                    mInviteTexts.add(text);
                                }

                                mTxtViewBanner.setDatas(mInviteTexts);
                                // With exactly one text the banner is stopped, as stopBanner
                                // does.
                                if (1 == mInviteTexts.size())
                                {
                                    mTxtViewBanner.stopViewAnimator();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable)
                    {
                        // Errors go to the base listener only, and the banner is left as it was.
                        super.onError(throwable);
                    }
                });
    }

    /**
     * Picks the largest unit the time strictly exceeds and truncates. 90,000 ms gives 1 minute,
     * exactly 60,000 ms stays 60 seconds, and 200,000,000 ms gives 2 days. The unit constants fit
     * in int, and the divisions are done in long.
     */
    private String formatElapsedTime(long elapsedTime)
    {
        String timeText;
        if (elapsedTime > 24 * 60 * 60 * 1000)
        {
            timeText = String.valueOf(elapsedTime / (24 * 60 * 60 * 1000)) + "天";
        }
        else if (elapsedTime > 60 * 60 * 1000)
        {
            timeText = String.valueOf(elapsedTime / (60 * 60 * 1000)) + "小时";
        }
        else if (elapsedTime > 60 * 1000)
        {
            timeText = String.valueOf(elapsedTime / (60 * 1000)) + "分钟";
        }
        else
        {
            // Anything under one second gives 0 seconds.
            timeText = String.valueOf(elapsedTime / 1000) + "秒";
        }

        return timeText;
    }

    @OnClick(R.id.btn_invite)
    public void onInviteClick()
    {
        if(null != mListener)
        {
            // Nothing happens without a listener; 3 is the code this panel passes.
            mListener.onCanTaskComplete(3, true, "");
        }
    }

    /**
     * stopBanner and startBanner act on the banner directly and do not depend on loading.
     */
    public void stopBanner()
    {
        mTxtViewBanner.stopViewAnimator();
    }

    public void startBanner()
    {
        mTxtViewBanner.startViewAnimator();
    }
}
