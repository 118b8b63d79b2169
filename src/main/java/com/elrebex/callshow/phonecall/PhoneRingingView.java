/*
 * Builds the incoming-call screen by inflating its layout into itself and binding the child views.
 * If a local video file exists, it plays that video muted and looping; otherwise it hides the
 * video view. setCallInfo shows the number at once and later replaces it with the contact name and
 * with carrier or region text, both delivered through asynchronous manager callbacks. The answer
 * and reject clicks pass the stored call ID to PhoneCallManager and then ask FlowWindowManager to
 * remove the ringing window, so setCallID should be called before the user can tap.
 */
package com.elrebex.callshow.phonecall;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.manager.ContactManager;
import com.elrebex.callshow.manager.FlowWindowManager;
import com.elrebex.callshow.ui.common.FixedTextureVideoView;
import com.elrebex.callshow.util.FileUtil;

import java.util.List;

public class PhoneRingingView extends FrameLayout
{
    //视频播放控件
    @BindView(R.id.ctrl_phone_ringring_media_textureview)
    FixedTextureVideoView mVideoViewMedia = null;

    @BindView(R.id.txt_call_name)
    TextView mTxtViewName;
    @BindView(R.id.txt_call_info)
    TextView mTxtViewInfo;

    @BindView(R.id.imgv_call_answer)
    ImageView mAnswerCallImgView = null;

    //上下文对象
    private Context mContext = null;
    //根布局对象
    private View mContentView = null;

    private AnimationDrawable mAnimationDrawable = null;
    /**
     * Null until setCallID runs; it is handed to answerCall or rejectCall unchanged.
     */
    private String mCallID;

    public PhoneRingingView(Context context)
    {
        this(context, null);
    }

    public PhoneRingingView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PhoneRingingView(Context context, AttributeSet attrs,
                            int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        mContext = context;
        mContentView = LayoutInflater.from(context).inflate(R.layout.view_phone_ringing, this);

        // Binding has to follow the inflate, because the required views are looked up inside this
        // layout; a missing one throws here.
        ButterKnife.bind(this);


        // Placeholder caption that stays until setCallInfo supplies a number.
        mTxtViewName.setText(R.string.unknown_call);

        // Posting defers this until after layout, when getWidth and getHeight return measured
        // sizes instead of 0.
        mVideoViewMedia.post(new Runnable() {
            @Override
            public void run() {
                mVideoViewMedia.setFixedSize(mVideoViewMedia.getWidth(), mVideoViewMedia.getHeight());
                mVideoViewMedia.invalidate();
            }
        });

        // Volume 0,0 and looping make the video a silent backdrop that lasts as long as the
        // ringing.
        mVideoViewMedia.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setVolume(0, 0);
                mp.setLooping(true);
            }
        });

        // The cast needs the drawable resource to be an animation list; the animation starts as
        // soon as the view is built.
        mAnimationDrawable = (AnimationDrawable)getResources().getDrawable(R.drawable.animation_answer_call);
        mAnswerCallImgView.setImageDrawable(mAnimationDrawable);
        mAnimationDrawable.start();
    }

    public View getContentView()
    {
        return mContentView;
    }

    public void setCallID(String callID)
    {
        mCallID = callID;
    }

    /**
     * Returns true in both branches. A null, empty or missing path hides the video view instead of
     * trying to play it.
     */
    public boolean setCallVideoFile(String videoFilePath)
    {
        if(!TextUtils.isEmpty(videoFilePath) && FileUtil.isFileExist(videoFilePath))
        {
            //显示视频画面
            if(mVideoViewMedia != null)
            {
                mVideoViewMedia.setVisibility(View.VISIBLE);
            }
            // The path is parsed as a Uri and played at once through setCallVideoURI.
            setCallVideoURI(Uri.parse(videoFilePath));
        }
        else
        {
            //隐藏视频画面
            if(mVideoViewMedia != null)
            {
                mVideoViewMedia.setVisibility(View.GONE);
            }
        }
        return true;
    }

    /**
     * Returns false only when the video view is not bound; otherwise it sets the source, starts
     * playback and returns true.
     */
    public boolean setCallVideoURI(Uri videoUri)
    {
        if(mVideoViewMedia == null)
        {
            return false;
        }

        mVideoViewMedia.setVideoURI(videoUri);
        //开始播放视频
        mVideoViewMedia.start();

        return true;
    }


    /**
     * A null or empty number returns false and leaves every view untouched. Otherwise the raw
     * number is shown first, and the contact name overwrites it only if the lookup returns a
     * non-empty name.
     */
    public boolean setCallInfo(final String number)
    {
        if(TextUtils.isEmpty(number))
            return false;

        if(mTxtViewName != null)
        {
            mTxtViewName.setText(number);

            ContactManager.getInstance().getSpecialContactInfo(number,
                    new ContactManager.OnGetContactListener() {
                        @Override
                        public void onGetAllContactInfos(List<ContactManager.ContactInfo> infoList) {}

                        @Override
                        public void onGetSpecialContactInfo(ContactManager.ContactInfo contactInfo) {
                            if (contactInfo != null && !TextUtils.isEmpty(contactInfo.contactName)) {
                                mTxtViewName.setText(contactInfo.contactName);
                            }
                        }
                    });

        }

        if(mTxtViewInfo != null)
        {
            PhoneCallManager.getInstance().getPhoneAttribution(number, new PhoneCallManager.OnPhoneAttributionListener() {
                @Override
                public void onGetAttributeInfo(String phoneNumber, String attrProvince, String attrCity, String attrCarrier) {
                    // Each non-empty part is added with a trailing space. For example, province
                    // "A", an empty city and carrier "C" give "A C ", and three empty parts clear
                    // the text.
                    String info = "";
                    if(attrProvince != null && !attrProvince.isEmpty())
                    {
                        info += attrProvince;
                        info += " ";
                    }

                    if(attrCity != null && !attrCity.isEmpty())
                    {
                        info += attrCity;
                        info += " ";
                    }

                    if(attrCarrier != null && !attrCarrier.isEmpty())
                    {
                        info += attrCarrier;
                        info += " ";
                    }

                    mTxtViewInfo.setText(info);
                }
            });
        }

        return true;
    }

    /**
     * Answers through PhoneCallManager with the stored call ID, then removes the ringing window.
     */
    @OnClick(R.id.llayout_call_answer)
    public void OnAnswerCall(View v)
    {
        //接听电话
        PhoneCallManager.getInstance().answerCall(mContext, mCallID);
        FlowWindowManager.getInstance().removePhoneRingingFlowWindow();
    }

    /**
     * Rejects through PhoneCallManager with the stored call ID, then removes the ringing window
     * just as answering does.
     */
    @OnClick(R.id.txt_call_reject)
    public void OnRejectCall(View v)
    {
        //挂断电话
        PhoneCallManager.getInstance().rejectCall(mContext, mCallID);
        FlowWindowManager.getInstance().removePhoneRingingFlowWindow();
    }
}
