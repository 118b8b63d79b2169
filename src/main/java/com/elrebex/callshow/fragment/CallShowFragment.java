/*
 * Presents one call-show material as a looping video, with a blurred preview image on top until
 * the first frame renders, plus share, collect, preview and set controls. onCreate reads the
 * createInstance arguments; onCreateView binds views, sizes the video, prefers a local file over
 * the remote URL and asks the server whether the material is collected. Normal or preview state
 * lives in the CallShowManager singleton: updateShowState re-reads it, and
 * setRingingPreviewVisibility swaps the controls for a ringing overlay and broadcasts the change.
 * The set button's tag, written by updateSetShowBtn, decides whether a tap opens the set board,
 * the authorization flow or the modify board.
 */
package com.elrebex.callshow.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.Const;
import com.elrebex.callshow.R;
import com.elrebex.callshow.activity.CallShowActivity;
import com.elrebex.callshow.activity.ContactActivity;
import com.elrebex.callshow.activity.MainActivity;
import com.elrebex.callshow.activity.SmartFixActivity;
import com.elrebex.callshow.activity.StartAuthorizeActivity;
import com.elrebex.callshow.api.Api;
import com.elrebex.callshow.api.ApiListener;
import com.elrebex.callshow.db.PreferenceHelper;
import com.elrebex.callshow.manager.CallShowManager;
import com.elrebex.callshow.manager.ContactManager;
import com.elrebex.callshow.manager.FixTaskManager;
import com.elrebex.callshow.model.MaterialModel;
import com.elrebex.callshow.model.ShareBoardItemModel;
import com.elrebex.callshow.presenter.SharePresenter;
import com.elrebex.callshow.response.BaseResponse;
import com.elrebex.callshow.ui.IShareView;
import com.elrebex.callshow.ui.common.FixedTextureVideoView;
import com.elrebex.callshow.ui.dialog.LoadingDialog;
import com.elrebex.callshow.ui.dialog.ModifyShowBoard;
import com.elrebex.callshow.ui.dialog.SetShowBoard;
import com.elrebex.callshow.ui.dialog.ShareBoard;
import com.elrebex.callshow.ui.noviceguide.NoviceGuideWindow;
import com.elrebex.callshow.ui.view.LoadingView;
import com.elrebex.callshow.util.FileUtil;
import com.elrebex.callshow.util.PathUtil;
import com.elrebex.callshow.util.ScreenUtil;
import com.elrebex.callshow.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.SoftReference;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.wasabeef.glide.transformations.gpu.GPUFilterTransformation;

/**
 * 来电秀详情Fragment
 */
public class CallShowFragment extends Fragment implements ShareBoard.OnShareListener, IShareView, SetShowBoard.OnSetShowListener, ModifyShowBoard.OnModifyShowListener {
    /**
     * Uses the runtime class's fully qualified name, so a subclass would log under its own name.
     */
    private final String TAG = getClass().getName();

    /**
     * Bound by ButterKnife in onCreateView; the null initializers stay in place until bind runs.
     */
    @BindView(R.id.llayout_callshow_function_wrapper)
    LinearLayout mFunctionWrapperLayout = null;
    @BindView(R.id.clayout_callshow_ringing_wrapper)
    ConstraintLayout mRingingWrapperLayout = null;
    @BindView(R.id.clayout_callshow_set_complete_wrapper)
    ConstraintLayout mSetCompleteWrapperLayout = null;
    @BindView(R.id.ctrl_callshow_media_textureview)
    FixedTextureVideoView mVideoView = null;
    @BindView(R.id.imgv_callshow_media_controller)
    ImageView mImgViewVideoController = null;
    @BindView(R.id.imgv_callshow_load_preview)
    ImageView mLoadImgView = null;
    @BindView(R.id.ctrl_callshow_load_anim)
    LoadingView mLoadCtrl = null;
    @BindView(R.id.txt_callshow_desc)
    TextView mDescTxtView = null;
    @BindView(R.id.txt_callshow_collect)
    TextView mCollectTxtView = null;
    @BindView(R.id.btn_callshow_set_show)
    Button mSetShowBtn = null;
    @BindView(R.id.imgv_call_answer)
    ImageView mAnswerCallImgView = null;
    @BindView(R.id.imgv_callshow_set_complete_anim)
    ImageView mSetCompleteImgView = null;

    // 传递过来的参数
    private int mFunctionContentBottomMargin;
    /**
     * Read from the arguments in onCreate and then used without null checks in onCreateView,
     * onStart and the click handlers, so the fragment needs a non-null material passed through
     * createInstance.
     */
    private MaterialModel mMaterialInfo = null;
    /**
     * Falls back to -1 when the arguments lack the usage key.
     */
    private int mMaterialUsage;

    /**
     * Target for the blurred preview load and for the Glide clear in onDestroy; it is set before
     * the first setLoadViewVisibility(true) call, otherwise that first load would have no target.
     */
    private SoftReference<ImageView> mLoadImgReference = null;
    private ShareBoard mShareBoard = null;
    private SharePresenter mSharePresenter = null;
    private LoadingDialog mShareLoadingDialog = null;
    /**
     * Sharing and setting use separate dialogs: hideProgress only dismisses mShareLoadingDialog,
     * and the set callback only dismisses mSetLoadingDialog.
     */
    private LoadingDialog mSetLoadingDialog = null;
    private SetShowBoard mSetShowBoard = null;
    private ModifyShowBoard mModifyShowBoard = null;

    private LocalBroadcastManager mLocalBroadcastManager = null;
    /**
     * Both animations are loaded lazily and set back to null when stopped, so the next use loads a
     * fresh drawable.
     */
    private AnimationDrawable mAnswerCallAnimation = null;
    private AnimationDrawable mCompleteAnimation = null;

    /**
     * Kept only as the most recent guide window; it is created at most once, because the
     * preference flag is cleared after showing.
     */
    private NoviceGuideWindow mNoviceGuideWindow = null;

    /**
     * Packs the material, usage type and bottom margin (in dp) under the keys onCreate reads back,
     * so the key strings must match in both places.
     */
    public static CallShowFragment createInstance(MaterialModel materialInfo, int usage, int functionContentBottomMargin) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_MATERIAL_CONTENT", materialInfo);
        bundle.putInt("EXTRA_MATERIAL_USAGE_TYPE", usage);
        bundle.putInt("EXTRA_BOTTOM_MARGIN_VALUE", functionContentBottomMargin);

        CallShowFragment fragment = new CallShowFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMaterialInfo = (MaterialModel) bundle.getSerializable("EXTRA_MATERIAL_CONTENT");
            mMaterialUsage = bundle.getInt("EXTRA_MATERIAL_USAGE_TYPE", -1);
            // The margin is converted from dp to px here; with no key it defaults to 31 dp, which
            // becomes ScreenUtil.dp2px(31) pixels.
            mFunctionContentBottomMargin = ScreenUtil.dp2px(bundle.getInt("EXTRA_BOTTOM_MARGIN_VALUE", 31));
        }
        // Obtained here because updateShowState in onCreateView already reaches
        // setRingingPreviewVisibility, which sends broadcasts through this manager.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_call_show, container, false);
        // Binding must come before updateShowState and the layout-param changes below, since both
        // read the bound views.
        ButterKnife.bind(this, root);
        // 初始化显示状态
        updateShowState();
        mLoadImgReference = new SoftReference<>(mLoadImgView);
        // 设置功能区与描述的底部边距
        ConstraintLayout.LayoutParams functionLp = (ConstraintLayout.LayoutParams) mFunctionWrapperLayout.getLayoutParams();
        // The function row and the description both take the same bottom margin from the
        // arguments.
        functionLp.bottomMargin = mFunctionContentBottomMargin;
        mFunctionWrapperLayout.setLayoutParams(functionLp);

        ConstraintLayout.LayoutParams descriptionLp = (ConstraintLayout.LayoutParams) mDescTxtView.getLayoutParams();
        descriptionLp.bottomMargin = mFunctionContentBottomMargin;
        mDescTxtView.setLayoutParams(descriptionLp);

        // 初始化加载图
        setLoadViewVisibility(true);

        // 设置视频显示尺寸
        mVideoView.post(new Runnable() {
            // Width and height are still zero before layout; posting defers the call until the
            // view has been measured, and then fixes the video surface to that size.
            @Override
            public void run() {
                mVideoView.setFixedSize(mVideoView.getWidth(), mVideoView.getHeight());
                mVideoView.invalidate();
            }
        });
        // 注册监听事件
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //循环播放
                mp.setLooping(true);
                // The info listener is registered only once the player is prepared, because the
                // rendering-start event comes from this MediaPlayer.
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            // 视频开始渲染后隐藏加载图
                            setLoadViewVisibility(false);
                            // Playback was started in onCreateView; if the fragment is not resumed
                            // when the first frame renders, it is paused again so the video does
                            // not run unseen.
                            if (!isResumed()) {
                                setCallVideoPlay(false);
                            }
                        }
                        // Returning true reports every info event as handled, not just the
                        // rendering start.
                        return true;
                    }
                });
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returns false, so this listener reports the error as not handled.
                return false;
            }
        });

        // 优先使用本地视频文件
        String videoPath = PathUtil.getMaterialVideoFile(mMaterialInfo.getMaterialID());
        // Uses the cached video file for this material ID when it exists; otherwise the remote
        // material URL is streamed.
        if (FileUtil.isFileExist(videoPath)) {
            mVideoView.setVideoURI(Uri.parse(videoPath));
        }else {
            mVideoView.setVideoURI(Uri.parse(mMaterialInfo.getMaterialUrl()));
        }

        // 初始播放视频
        setCallVideoPlay(true);
        // 描述
        mDescTxtView.setText(mMaterialInfo.getDescription());

        // 检测是否已收藏
        Api.getInstance().isCallShowCollected(mMaterialInfo.getMaterialID()).subscribe(new ApiListener<BaseResponse<Boolean>>() {
            @Override
            public void onNext(BaseResponse<Boolean> response) {
                // A null or failed response leaves the collect view's selected state as it was.
                if (response == null || !response.isSucceed()) {
                    return;
                }
                boolean collected = response.getData();
                mCollectTxtView.setSelected(collected);
            }
        });

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.i(TAG, "onStart");
        MaterialModel showMaterial = CallShowManager.getInstance().getShowMaterial();
        // If the manager's pending material is this one and setting is now allowed, the user is
        // back from the authorization flow that onSetShowClick started; the recorded source is
        // cleared and the set board opens.
        if (showMaterial != null && showMaterial.getMaterialID() == mMaterialInfo.getMaterialID() && FixTaskManager.getInstance().canSetCallShow()) {
            CallShowManager.getInstance().setCallShowAuthorizeSource(null);
            showSetBoard();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i(TAG, "onResume");
        // Playback, the pause indicator, the preview state and the button label are all refreshed
        // here, because the shared CallShowManager state may have changed while the fragment was
        // away.
        setCallVideoPlay(true);
        mImgViewVideoController.setVisibility(View.GONE);
        updateShowState();
        updateSetShowBtn();

        // 设置来电秀引导
        if (PreferenceHelper.getBoolean("PREF_NOVICE_GUIDE_SET_CALLSHOW", true)) {
            // The guide is shown once: the preference defaults to true and is written false right
            // after showing. A tap on the guide is forwarded to onSetShowClick as if the button
            // had been pressed.
            mNoviceGuideWindow = new NoviceGuideWindow(getContext(), NoviceGuideWindow.TYPE_SET_CALLSHOW);
            mNoviceGuideWindow.setOperatingView(mSetShowBtn);
            mNoviceGuideWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            mNoviceGuideWindow.setGuideListener(new NoviceGuideWindow.OnNoviceGuideListener() {
                @Override
                public void onGuideClick() {
                    onSetShowClick(mSetShowBtn);
                }
            });
            PreferenceHelper.putBoolean("PREF_NOVICE_GUIDE_SET_CALLSHOW", false);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        Log.i(TAG, "onPause");
        // Pairs with the start in onResume, so playback runs only while the fragment is resumed.
        setCallVideoPlay(false);
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.i(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");

        // Frees the player, then clears the listeners so no callbacks reach this fragment
        // afterwards.
        mVideoView.suspend(); // Release any resources
        mVideoView.setOnPreparedListener(null);
        mVideoView.setOnCompletionListener(null);
        mVideoView.setOnErrorListener(null);

        // Cancels any pending Glide load on the preview view while the soft reference still holds
        // it.
        if (mLoadImgReference != null && mLoadImgReference.get() != null) {
            Glide.with(this).clear(mLoadImgReference.get());
        }
        mLoadImgReference = null;
        if (mLoadCtrl != null) {
            mLoadCtrl.releaseAnimation();
        }
        // Detaches each drawable from its view before stopping it and clears the field, mirroring
        // the release paths in setRingingPreviewVisibility and the set callback.
        mAnswerCallImgView.setImageDrawable(null);
        if (mAnswerCallAnimation != null) {
            mAnswerCallAnimation.stop();
            mAnswerCallAnimation = null;
        }
        mSetCompleteImgView.setImageDrawable(null);
        if (mCompleteAnimation != null) {
            mCompleteAnimation.stop();
            mCompleteAnimation = null;
        }
        // Share requests still running end with the page.
        if (mSharePresenter != null) {
            mSharePresenter.destroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult");
        // Any result without an Intent is ignored, whatever its request code.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case Const.REQUEST_CODE_SET_CALLSHOW_CONTACT:
            case Const.REQUEST_CODE_MODIFY_CALLSHOW_CONTACT:
                // Only RESULT_OK goes on to read the contacts; a cancel or any other code just
                // breaks out.
                if (resultCode == Activity.RESULT_CANCELED) {
                    break;
                }

                if (Activity.RESULT_OK != resultCode) {
                    break;
                }
                // The list is sent back by ContactActivity; if it is null, the method returns
                // without refreshing the button.
                List<ContactManager.ContactInfo> contactList = (List<ContactManager.ContactInfo>) data.getSerializableExtra("EXTRA_CALLSHOW_SET_CONTACT_LIST");
                if (contactList == null) {
                    return;
                }
                // For a set request, a non-empty list records this material as pending and
                // publishes it to those contacts, using the option that onGetSetContent passed
                // through ContactActivity; an empty list changes nothing.
                if (Const.REQUEST_CODE_SET_CALLSHOW_CONTACT == requestCode) {
                    if (!contactList.isEmpty()) {
                        // 设置
                        int option = data.getIntExtra("EXTRA_CALLSHOW_SET_OPTION", -1);
                        CallShowManager.getInstance().setShowMaterial(mMaterialInfo);
                        setAsCallShow(CallShowManager.SET_TARGET_SPECIAL, option, contactList);
                    }
                } else {
                    // 重新设置联系人
                    if (!contactList.isEmpty()) {
                        // For a modify request, a non-empty list replaces this material's special
                        // contacts, and an empty list removes them completely.
                        CallShowManager.getInstance().setSpecialPublishInfo(mMaterialInfo.getMaterialID(), contactList);
                    } else {
                        CallShowManager.getInstance().removeSpecialPublishInfo(mMaterialInfo.getMaterialID());
                    }
                }
                // Refreshes the button label and tag; on the set path the setAsCallShow callback
                // refreshes them again once the result arrives.
                updateSetShowBtn();
                break;
            default:
                break;
        }
    }

    @Override
    public void onShareItemClick(ShareBoardItemModel shareItem) {
        // Created on the first share and destroyed in onDestroy; this fragment receives its
        // progress callbacks.
        if (mSharePresenter == null) {
            mSharePresenter = new SharePresenter(getActivity(), this);
        }
        mSharePresenter.shareCallShow(shareItem.type, mMaterialInfo);
    }

    @Override
    public void showProgress(String message) {
        // The dialog is created once and reused; the message is updated on every call, but show is
        // skipped while it is already visible.
        if (mShareLoadingDialog == null) {
            mShareLoadingDialog = new LoadingDialog(getActivity());
            mShareLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mShareLoadingDialog.setMessage(message);
        if (!mShareLoadingDialog.isShowing()) {
            mShareLoadingDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        if ((mShareLoadingDialog != null) && mShareLoadingDialog.isShowing()) {
            // 仅在Fragment仍附着于Activity时关闭
            if (isAdded() && getActivity() != null) {
                mShareLoadingDialog.dismiss();
            }
        }
    }

    /**
     * 设置来电秀返回
     *
     * @param setTarget 来电秀设置对象，0：默认来电秀，1：指定联系人来电秀
     * @param option    设置来电秀选项
     */
    @Override
    public void onGetSetContent(int setTarget, int option) {
        // For specific contacts, the material ID and option go to ContactActivity first, and the
        // result comes back through onActivityResult under REQUEST_CODE_SET_CALLSHOW_CONTACT; any
        // other target sets this material for all callers at once.
        if (CallShowManager.SET_TARGET_SPECIAL == setTarget) {
            Intent intent = new Intent(getContext(), ContactActivity.class);
            intent.putExtra("EXTRA_MATERIAL_ID", mMaterialInfo.getMaterialID());
            intent.putExtra("EXTRA_CALLSHOW_SET_OPTION", option);
            startActivityForResult(intent, Const.REQUEST_CODE_SET_CALLSHOW_CONTACT);
        } else {
            CallShowManager.getInstance().setShowMaterial(mMaterialInfo);
            setAsCallShow(CallShowManager.SET_TARGET_ALL, option, null);
        }
    }

    @Override
    public void onModifyShowContact(int modifyTarget) {
        // No option extra is sent, and the result is handled as a modify request that only changes
        // the contact list.
        Intent intent = new Intent(getContext(), ContactActivity.class);
        intent.putExtra("EXTRA_MATERIAL_ID", mMaterialInfo.getMaterialID());
        startActivityForResult(intent, Const.REQUEST_CODE_MODIFY_CALLSHOW_CONTACT);
    }

    @Override
    public void onCancelShow(int cancelTarget) {
        // A target other than SPECIAL or ALL removes nothing, but the button is still refreshed.
        if (CallShowManager.SET_TARGET_SPECIAL == cancelTarget) {
            CallShowManager.getInstance().removeSpecialPublishInfo(mMaterialInfo.getMaterialID());
        } else if (cancelTarget == CallShowManager.SET_TARGET_ALL) {
            CallShowManager.getInstance().removeAllPublishMaterialID();
        }
        updateSetShowBtn();
    }

    /**
     * 单击视频事件
     *
     * @param view 视频控件
     */
    @OnClick(R.id.ctrl_callshow_media_textureview)
    public void onVideoClick(View view) {
        // In normal state a tap toggles play or pause, but only once the loading cover is gone;
        // the controller icon shows while paused. In preview state a tap leaves preview and goes
        // back to normal.
        CallShowManager.eShowState showState = CallShowManager.getInstance().getShowState();
        if (CallShowManager.eShowState.eNormal == showState) {
            // Example: if the video is playing, the tap pauses it, isPlaying becomes false and the
            // controller becomes VISIBLE.
            if (View.GONE == mLoadImgView.getVisibility()) {
                setCallVideoPlay(!mVideoView.isPlaying());
                mImgViewVideoController.setVisibility(mVideoView.isPlaying() ? View.GONE : View.VISIBLE);
            }
        } else if (CallShowManager.eShowState.ePreview == showState) {
            CallShowManager.getInstance().setShowState(CallShowManager.eShowState.eNormal);
            updateShowState();
        }
    }

    @OnClick(R.id.txt_callshow_share)
    public void onShareClick() {
        // Built on first use with this fragment as listener, so a chosen item arrives in
        // onShareItemClick.
        if (mShareBoard == null) {
            mShareBoard = new ShareBoard(getActivity());
            mShareBoard.setShareListener(this);
        }
        mShareBoard.setFocusable(true);
        mShareBoard.show();
    }

    @OnClick(R.id.txt_callshow_collect)
    public void onCollectClick(View v) {
        // 收藏
        Api.getInstance().collectCallShow(mMaterialInfo.getMaterialID()).subscribe(new ApiListener<BaseResponse<Integer>>() {
            @Override
            public void onNext(BaseResponse<Integer> response) {
                if (response == null || !response.isSucceed()) {
                    return;
                }
                int collectState = response.getData();
                // The server toggles collection and returns the new state; 1 marks the view
                // selected, and any other value, such as 0, unselects it.
                mCollectTxtView.setSelected(1 == collectState);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                e.printStackTrace();
            }
        });
    }

    @OnClick(R.id.txt_callshow_set_preview)
    public void onPreviewClick(View view) {
        // The state is stored in the shared manager before updateShowState, which reads it back
        // and then shows the ringing overlay and broadcasts the change.
        CallShowManager.getInstance().setShowState(CallShowManager.eShowState.ePreview);
        setCallVideoPlay(true);
        mImgViewVideoController.setVisibility(View.GONE);
        updateShowState();
    }

    @OnClick(R.id.btn_callshow_set_show)
    public void onSetShowClick(View view) {
        // The tag holds the Integer written by updateSetShowBtn, so that method must have run
        // first (it does in onResume). NONE leads to setting, and ALL or SPECIAL leads to the
        // modify board.
        int setTarget = (int) mSetShowBtn.getTag();
        // With setting not yet allowed, the material is recorded so onStart can open the set board
        // on return, and the fix and authorization screens are launched.
        if (CallShowManager.SET_TARGET_NONE == setTarget) {
            // 若来电秀处于未设置状态
            if (FixTaskManager.getInstance().canSetCallShow()) {
                // 显示设置来电秀确认框
                showSetBoard();
            } else {
                // 记录待设置的素材和授权来源界面
                CallShowManager.getInstance().setShowMaterial(mMaterialInfo);
                // Records which host activity to go back to; any other host leaves the recorded
                // source unchanged.
                if (getActivity() instanceof MainActivity) {
                    CallShowManager.getInstance().setCallShowAuthorizeSource(MainActivity.class);
                } else if (getActivity() instanceof CallShowActivity) {
                    CallShowManager.getInstance().setCallShowAuthorizeSource(CallShowActivity.class);
                }

                // 打开智能修复界面，延时启动授权界面
                Intent intent = new Intent(getContext(), SmartFixActivity.class);
                getActivity().startActivity(intent);

                // StartAuthorizeActivity is launched 500 ms after SmartFixActivity, so it opens on
                // top of it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getContext(), StartAuthorizeActivity.class);
                        getActivity().startActivity(intent);
                    }
                }, 500);
            }
        } else {
            // 来电秀处于某种已设置状态，显示修改提示框
            showModifyBoard(setTarget);
        }
    }

    /**
     * Does nothing if the fragment is not added or the views are not yet bound. Showing starts the
     * loading animation and loads the preview image with a blur; hiding removes both and releases
     * the animation.
     */
    public void setLoadViewVisibility(boolean isVisible) {
        if (!isAdded()) {
            return;
        }
        if (mLoadImgView == null || mLoadCtrl == null) {
            return;
        }

        if (isVisible) {
            mLoadImgView.setVisibility(View.VISIBLE);
            mLoadCtrl.setVisibility(View.VISIBLE);
            mLoadCtrl.setMessage(getResources().getString(R.string.loading));
            mLoadCtrl.startAnimation();

            // GPU Gaussian blur with blur size 2; the memory cache is skipped, and the disk cache
            // uses Glide's automatic strategy.
            RequestOptions gpuRequestOptions = RequestOptions.bitmapTransform(new GPUFilterTransformation(new GPUImageGaussianBlurFilter(2)));
            gpuRequestOptions.skipMemoryCache(true);
            gpuRequestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            if (mLoadImgReference != null && mLoadImgReference.get() != null) {
                Glide.with(this)
                        .asBitmap()
                        .load(mMaterialInfo.getPreviewImageUrl())
                        .apply(gpuRequestOptions)
                        .into(mLoadImgReference.get());
            }

        } else {
            mLoadImgView.setVisibility(View.GONE);
            mLoadCtrl.setVisibility(View.GONE);
            mLoadCtrl.releaseAnimation();
        }
    }

    /**
     * Used by the lifecycle methods, the first-frame callback and the click handlers, so all play
     * and pause changes go through here.
     */
    public void setCallVideoPlay(boolean isPlay) {
        if (isPlay) {
            mVideoView.start();
        } else {
            mVideoView.pause();
        }
    }

    /**
     * Any state other than eNormal or ePreview leaves the views unchanged; the return value is
     * always true.
     */
    public boolean updateShowState() {
        CallShowManager.eShowState showState = CallShowManager.getInstance().getShowState();
        if (CallShowManager.eShowState.eNormal == showState) {
            // 隐藏来电预览
            setRingingPreviewVisibility(false);

        } else if (CallShowManager.eShowState.ePreview == showState) {
            // 显示来电预览
            setRingingPreviewVisibility(true);
        }
        return true;
    }

    // 显示设置来电秀弹框
    private void showSetBoard() {
        // The board is built once; the focus and listener are set again before each show.
        if (mSetShowBoard == null) {
            mSetShowBoard = new SetShowBoard(getActivity());
        }
        mSetShowBoard.setFocusable(true);
        mSetShowBoard.setListener(this);
        mSetShowBoard.show();
    }

    private void showModifyBoard(int setTarget) {
        if (mModifyShowBoard == null) {
            mModifyShowBoard = new ModifyShowBoard(getActivity());
        }
        mModifyShowBoard.setFocusable(true);
        mModifyShowBoard.setListener(this);
        // The current target goes to the board so that its callbacks, onModifyShowContact and
        // onCancelShow, act on the right setting.
        mModifyShowBoard.setModifyTarget(setTarget);
        mModifyShowBoard.show();
    }

    private void setAsCallShow(int setTarget, int option, List<ContactManager.ContactInfo> contactInfoList) {
        // Shows a progress dialog and hands the work to CallShowManager; the callback below closes
        // the dialog, then shows a success animation or a failure toast.
        if (mSetLoadingDialog == null) {
            mSetLoadingDialog = new LoadingDialog(getActivity());
            mSetLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mSetLoadingDialog.setMessage(getResources().getString(R.string.setting));
        if (!mSetLoadingDialog.isShowing()) {
            mSetLoadingDialog.show();
        }
        CallShowManager.getInstance().setAsCallShow(setTarget, option, contactInfoList, new CallShowManager.OnSetListener() {
            @Override
            public void onSetResponse(MaterialModel showMaterial, boolean success, String msg) {
                if ((mSetLoadingDialog != null) && mSetLoadingDialog.isShowing()) {
                    // 仅在Fragment仍附着于Activity时关闭
                    if (isAdded() && getActivity() != null) {
                        mSetLoadingDialog.dismiss();
                    }
                }
                if (success) {
                    // 显示设置成功动画
                    mSetCompleteWrapperLayout.setVisibility(View.VISIBLE);
                    if (mCompleteAnimation == null) {
                        // One-shot, so the check animation plays once and stops on its last frame.
                        mCompleteAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.animation_completed);
                        mCompleteAnimation.setOneShot(true);
                    }
                    mSetCompleteImgView.setImageDrawable(mCompleteAnimation);
                    mCompleteAnimation.start();
                    // After 1500 ms the overlay is hidden and the animation released, so the next
                    // success loads it again.
                    new Handler().postDelayed(() -> {
                        mSetCompleteWrapperLayout.setVisibility(View.GONE);
                        mSetCompleteImgView.setImageDrawable(null);
                        if (mCompleteAnimation != null) {
                            mCompleteAnimation.stop();
                            mCompleteAnimation = null;
                        }
                    }, 1500);
                    // Only a successful set refreshes the button; after a failure the label stays
                    // as it was.
                    updateSetShowBtn();
                } else {
                    ToastUtil.showShort(R.string.set_callshow_failed);
                }
            }
        });

    }

    private void updateSetShowBtn() {
        // Precedence runs in this order: special contacts first, then the default for all callers
        // if this material's ID matches, else unset. A material published both ways shows the
        // special label with the SPECIAL tag.
        List<ContactManager.ContactInfo> specialPublishInfo = CallShowManager.getInstance().getSpecialPublishInfo(mMaterialInfo.getMaterialID());
        if (specialPublishInfo != null && !specialPublishInfo.isEmpty()) {
            mSetShowBtn.setSelected(true);
            mSetShowBtn.setTag(CallShowManager.SET_TARGET_SPECIAL);
            mSetShowBtn.setText(R.string.callshow_ta);
        } else if (CallShowManager.getInstance().getAllPublishMaterialID() == mMaterialInfo.getMaterialID()) {
            mSetShowBtn.setSelected(true);
            mSetShowBtn.setTag(CallShowManager.SET_TARGET_ALL);
            mSetShowBtn.setText(R.string.callshow_default);
        } else {
            mSetShowBtn.setSelected(false);
            mSetShowBtn.setTag(CallShowManager.SET_TARGET_NONE);
            mSetShowBtn.setText(R.string.callshow_set_show);
        }
    }

    /**
     * Preview hides the function row and description and shows the ringing overlay with its answer
     * animation running; leaving preview stops that animation and releases it. The null checks
     * cover calls that come before binding.
     */
    private void setRingingPreviewVisibility(boolean isVisible) {
        if (mFunctionWrapperLayout != null) {
            mFunctionWrapperLayout.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }
        if (mDescTxtView != null) {
            mDescTxtView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }

        if (mRingingWrapperLayout != null) {
            mRingingWrapperLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            if (isVisible) {
                if (mAnswerCallAnimation == null) {
                    // Loaded on first preview and reused until preview is hidden again.
                    mAnswerCallAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.animation_answer_call);
                }
                mAnswerCallImgView.setImageDrawable(mAnswerCallAnimation);
                mAnswerCallAnimation.start();
            } else {
                mAnswerCallImgView.setImageDrawable(null);
                if (mAnswerCallAnimation != null) {
                    mAnswerCallAnimation.stop();
                    mAnswerCallAnimation = null;
                }
            }
        }

        // 发送广播使MainActivity底部栏的显示/隐藏
        Intent intent = new Intent("com.elrebex.callshow.ACTION_MAIN_ACTIVITY_BOTTOM_BAR_GONE");
        // Both broadcasts carry the same isVisible flag, so the bottom bar and the home tab bar
        // receive the same value.
        intent.putExtra("KEY_BROADCAST_EXTRAS_BOOLEAN_PARAM1", isVisible);
        mLocalBroadcastManager.sendBroadcast(intent);

        // 发送广播使首页标签栏的显示/隐藏
        Intent broadcastIntent = new Intent("com.elrebex.callshow.ACTION_HOME_FRAGMENT_TAB_BAR_GONE");
        broadcastIntent.putExtra("KEY_BROADCAST_EXTRAS_BOOLEAN_PARAM1", isVisible);
        mLocalBroadcastManager.sendBroadcast(broadcastIntent);
    }
}
