/*
 * Shows one call-show template as a looping preview video, with a blurred cover image and loading
 * animation until the first frame renders, plus buttons to make, preview and share it. The
 * template is stored in the arguments bundle by newInstance and read back in onCreate, and
 * onCreateView uses it. CallStateManager's shared exit type decides, through refreshPlaybackState
 * and updateCallViews, whether the normal controls or a ringing call screen with an animated
 * answer icon is shown. Share board item clicks go to a lazily created ShareManager, whose
 * callbacks drive one reusable LoadingDialog.
 */
package com.elrebex.callshow.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.BaseApplication;
import com.elrebex.callshow.R;
import com.elrebex.callshow.activity.PhotoSelectionActivity;
import com.elrebex.callshow.share.ShareManager;
import com.elrebex.callshow.util.DensityUtils;
import com.elrebex.callshow.manager.CallStateManager;
import com.elrebex.callshow.manager.TemplateManager;
import com.elrebex.callshow.model.ShareBoardItemModel;
import com.elrebex.callshow.model.TemplateModel;
import com.elrebex.callshow.ui.common.FixedTextureVideoView;
import com.elrebex.callshow.ui.dialog.LoadingDialog;
import com.elrebex.callshow.ui.dialog.ShareBoard;
import com.elrebex.callshow.ui.view.LoadingView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.danikula.videocache.HttpProxyCacheServer;

import java.lang.ref.SoftReference;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.wasabeef.glide.transformations.gpu.GPUFilterTransformation;

/**
 * Listens to both the share board and the share manager, so both kinds of callback arrive on this
 * one instance.
 */
public class TemplateFragment extends Fragment implements ShareBoard.OnShareListener, ShareManager.ShareListener
{
    private final String logTag = TemplateFragment.class.getName();

    @BindView(R.id.ll_function_wrapper)
    LinearLayout mFunctionWrapperLayout = null;

    @BindView(R.id.constraint_layout_ringing)
    ConstraintLayout mRingingWrapperLayout = null;

    @BindView(R.id.video_view)
    FixedTextureVideoView mVideoView = null;

    @BindView(R.id.img_view_video_controller)
    ImageView mImgViewVideoController = null;

	@BindView(R.id.img_view_load_image_view)
	ImageView mLoadImgView = null;

	@BindView(R.id.load_view)
	LoadingView mLoadCtrl = null;

    @BindView(R.id.txt_view_desc)
    TextView mDescTxtView = null;

    @BindView(R.id.btn_make)
    Button mMakeBtn;

    @BindView(R.id.txt_view_call_name)
    TextView mCallNameTxtView = null;

    @BindView(R.id.ll_call_function)
    LinearLayout mCallFunctionLayout = null;

    @BindView(R.id.img_view_answer_call)
    ImageView mAnswerCallImgView = null;

	/**
	 * Soft reference to the cover image view, used as the Glide target in setLoadingVisible and
	 * cleared in onDestroy.
	 */
	private SoftReference<ImageView> loadImageRef = null;
	private TemplateModel templateModel = null;
	private ShareBoard shareBoard = null;
	private ShareManager shareManager = null;
	private LoadingDialog loadingDialog = null;
	/**
	 * Loaded lazily when the ringing screen is shown, and stopped and dropped when it is hidden or
	 * the fragment is destroyed.
	 */
	private AnimationDrawable ringAnimation = null;

	/**
	 * Puts the template under the key that onCreate reads, so the model is restored from the
	 * arguments if the fragment is re-created; putSerializable needs TemplateModel to be
	 * Serializable.
	 */
	public static TemplateFragment newInstance(TemplateModel templateModel)
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable("EXTRA_TEMPLATE_CONTENT", templateModel);
		TemplateFragment fragment = new TemplateFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onShareResult(int errorCode, boolean finish, String message)
	{
		// The message is toasted only while the share is not finished; the dialog is dismissed in
		// both cases.
		if(!finish)
		{
			Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
		}

		// Dismisses only if the dialog exists and is still showing and the fragment is still
		// attached, since the callback can arrive after the user has left.
		if(loadingDialog != null && loadingDialog.isShowing() && isAdded() && getActivity() != null)
		{
			loadingDialog.dismiss();
		}
	}

	/**
	 * Called from lifecycle hooks, click handlers and the first-frame callback.
	 */
	public void setVideoPlaying(boolean playing)
	{
		if (playing)
		{
			mVideoView.start();
		}
		else
		{
			mVideoView.pause();
		}
	}

	/**
	 * The dialog is built once and reused; share type 4 gets the moments message and every other
	 * type the generic one, and show is skipped if it is already visible.
	 */
	@Override
	public void showLoadingDialog(int shareType) {
		if(loadingDialog == null)
		{
			loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.setCanceledOnTouchOutside(false);
		}

		if(4 == shareType)
		{
			loadingDialog.setMessage(getString(R.string.share_making_to_moments));
		}
		else
		{
			loadingDialog.setMessage(getString(R.string.share_making));
		}

		if(!loadingDialog.isShowing())
		{
			loadingDialog.show();
		}
	}

	@Override
	public void onShareFailed(int shareType) {
		Toast.makeText(getContext(), R.string.share_make_failed, Toast.LENGTH_SHORT).show();
		// dialog还存在，且转发中
		if(loadingDialog != null && loadingDialog.isShowing() && isAdded() && getActivity() != null)
		{
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle argumentBundle = getArguments();
		if(argumentBundle != null)
		{
			templateModel = (TemplateModel) argumentBundle.getSerializable("EXTRA_TEMPLATE_CONTENT");
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_fragment_template, container, false);
		// Every annotated view field is null until this bind, so it must come before anything
		// below that touches views.
		ButterKnife.bind(this, rootView);

		// 刷新播放状态
		refreshPlaybackState();

		// Must be set before setLoadingVisible(true) further down, which skips the cover request
		// while this reference is null.
		loadImageRef = new SoftReference<>(mLoadImgView);

		// 控制button底部留白
		ConstraintLayout.LayoutParams functionWrapperLayoutParams = (ConstraintLayout.LayoutParams) mFunctionWrapperLayout.getLayoutParams();
		functionWrapperLayoutParams.bottomMargin = DensityUtils.dpToPx(31.f);
		mFunctionWrapperLayout.setLayoutParams(functionWrapperLayoutParams);

		// 介绍文本
		ConstraintLayout.LayoutParams introTxtLayoutParams = (ConstraintLayout.LayoutParams) mDescTxtView.getLayoutParams();
		introTxtLayoutParams.bottomMargin = DensityUtils.dpToPx(31.f);
		mDescTxtView.setLayoutParams(introTxtLayoutParams);

		// 适配不同设备的顶部Margin
		ConstraintLayout.LayoutParams callNameParams = (ConstraintLayout.LayoutParams) mCallNameTxtView.getLayoutParams();
		callNameParams.topMargin = CallStateManager.getInstance().getTopMargin();
		mCallNameTxtView.setLayoutParams(callNameParams);

		// 适配不同设备底部Margin
		ConstraintLayout.LayoutParams callFunctionParams = (ConstraintLayout.LayoutParams) mCallFunctionLayout.getLayoutParams();
		callFunctionParams.bottomMargin = CallStateManager.getInstance().getBottomMargin();
		mCallFunctionLayout.setLayoutParams(callFunctionParams);

		// The cover and spinner stay up until the player reports that rendering has started.
		setLoadingVisible(true);
		// Posted so it runs after layout, when the view has its real width and height; run
		// directly here both would still be 0.
		mVideoView.post(new Runnable() {
			@Override
			public void run() {
				mVideoView.setFixedSize(mVideoView.getWidth(), mVideoView.getHeight());
				mVideoView.invalidate();
			}
		});

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				// Looping keeps the preview repeating with no completion handler.
				mp.setLooping(true);
				mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra)
					{
						switch (what)
						{
							// On the first drawn frame the loading overlay is hidden; if the
							// fragment is no longer resumed by then, the video is paused so it
							// does not keep playing out of sight.
							case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
								setLoadingVisible(false);
								if(!isResumed())
								{
									setVideoPlaying(false);
								}
								break;
							default:
								break;
						}

						return true;
					}
				});
			}
		});

		// 设置mediaPlayer错误监听
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				return false;
			}
		});

		// Plays through the application's caching proxy when one exists, otherwise straight from
		// the template's URL.
		String videoUrl = templateModel.previewVideoUrl;
		HttpProxyCacheServer proxy = BaseApplication.getInstance().getProxy();
		if(proxy != null)
		{
			videoUrl = proxy.getProxyUrl(templateModel.previewVideoUrl);
		}

		mVideoView.setVideoURI(Uri.parse(videoUrl));
		setVideoPlaying(true);
		mDescTxtView.setText(templateModel.introduce);

		return rootView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.i(logTag, "onDestroy");
		// 清除资源
		mVideoView.suspend();
		mVideoView.setOnPreparedListener(null);
		mVideoView.setOnCompletionListener(null);
		mVideoView.setOnErrorListener(null);

		// Clears any Glide load on the cover before the reference is dropped.
		if(loadImageRef != null && loadImageRef.get() != null)
		{
			Glide.with(this).clear(loadImageRef.get());
		}
		loadImageRef = null;

		if(mLoadCtrl != null)
		{
			mLoadCtrl.releaseAnimation();
		}

		// The same teardown as updateCallViews(false), so no ringing animation keeps running.
		mAnswerCallImgView.setImageDrawable(null);
		if(ringAnimation != null)
		{
			ringAnimation.stop();
			ringAnimation = null;
		}
	}

	@OnClick(R.id.btn_make)
	public void onMakeClick(View view)
	{
		// The shared TemplateManager is reset, prepared and given this template, in that order,
		// before the photo selection screen opens.
		TemplateManager.getInstance().reset();
		TemplateManager.getInstance().prepare();
		TemplateManager.getInstance().setTemplate(templateModel);
		startActivity(new Intent(getContext(), PhotoSelectionActivity.class));
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Log.i(logTag, "onPause");
		// Pairs with the restart of playback in onResume.
		setVideoPlaying(false);
	}

    @OnClick(R.id.txt_view_preview)
	public void onPreviewClick(View view)
	{
		// The preview exit type makes refreshPlaybackState show the ringing screen; a video tap or
		// onStop sets it back to eNormal.
		CallStateManager.getInstance().setExitType(CallStateManager.ExitType.ePreview);
		setVideoPlaying(true);
		mImgViewVideoController.setVisibility(View.GONE);
		// 刷新播放状态
		refreshPlaybackState();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Log.i(logTag, "onResume");
		// Each resume restarts playback, hides the play icon and re-applies the layout for the
		// current exit type.
		setVideoPlaying(true);
		mImgViewVideoController.setVisibility(View.GONE);
		// 刷新播放状态
		refreshPlaybackState();
	}

	@OnClick(R.id.txt_view_share)
	public void onShareClick()
	{
		if(shareBoard == null)
		{
			shareBoard = new ShareBoard(getActivity());
			shareBoard.setShareListener(this);
		}

		// The board is built once with this fragment as its listener, then shown again on each
		// tap.
		shareBoard.setFocusable(true);
		shareBoard.show();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Log.i(logTag, "onStart");
	}

	@Override
	public void onStop()
	{
		super.onStop();
		Log.i(logTag, "onStop");
		// Leaving the screen resets the exit type, so a running preview ends and the normal layout
		// comes back on the next resume.
		CallStateManager.getInstance().setExitType(CallStateManager.ExitType.eNormal);
	}

    /**
     * In eNormal a tap toggles play and pause, but only once the cover is gone, that is after the
     * first frame rendered; in ePreview a tap returns to eNormal and the normal layout instead.
     */
    @OnClick(R.id.constraint_layout_video_view)
    public void onVideoClick(View view)
    {
        CallStateManager.ExitType exitType = CallStateManager.getInstance().getExitType();

        if(CallStateManager.ExitType.eNormal == exitType)
        {
            if(View.GONE == mLoadImgView.getVisibility())
            {
                setVideoPlaying(!mVideoView.isPlaying());
                // isPlaying is read again after the toggle, so the play icon shows exactly while
                // the video is paused.
                mImgViewVideoController.setVisibility(mVideoView.isPlaying() ? View.GONE : View.VISIBLE);
            }
        }
        else if(CallStateManager.ExitType.ePreview == exitType)
        {
            // 将退出类型修改为eNormal
            CallStateManager.getInstance().setExitType(CallStateManager.ExitType.eNormal);
            refreshPlaybackState();
        }
    }

	public void setLoadingVisible(boolean isVisible)
	{
		// Returns early when detached or unbound, since getResources and a Glide request tied to
		// this fragment need it attached.
		if(!isAdded() || mLoadImgView == null || mLoadCtrl == null)
		{
			return ;
		}

		if(isVisible)
		{
			mLoadImgView.setVisibility(View.VISIBLE);
			mLoadCtrl.setVisibility(View.VISIBLE);
			mLoadCtrl.setMessage(getResources().getString(R.string.text_template_loading));
			mLoadCtrl.startAnimation();

			// The cover is loaded as a bitmap blurred by a Gaussian filter with blur size 2.0,
			// skipping the memory cache and leaving the disk cache choice to Glide.
			RequestOptions requestOptions = RequestOptions.bitmapTransform(new GPUFilterTransformation(new GPUImageGaussianBlurFilter(2.0f)));
			requestOptions.skipMemoryCache(true);
			requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
			if(loadImageRef != null && loadImageRef.get() != null)
			{
				Glide.with(this).asBitmap().load(templateModel.showImageUrl).apply(requestOptions).into(loadImageRef.get());
			}
		}
		else
		{
			mLoadImgView.setVisibility(View.GONE);
			mLoadCtrl.setVisibility(View.GONE);
			mLoadCtrl.releaseAnimation();
		}
	}

    /**
     * eNormal shows the make and share controls, ePreview shows the ringing screen, and any other
     * exit type leaves the views as they are; the result is always true.
     */
    public boolean refreshPlaybackState()
    {
        CallStateManager.ExitType exitType = CallStateManager.getInstance().getExitType();

        if(CallStateManager.ExitType.eNormal == exitType)
        {
            updateCallViews(false);
        }
        else if(CallStateManager.ExitType.ePreview == exitType)
        {
            updateCallViews(true);
        }

        return true;
    }

	@Override
	public void onShareItemClick(ShareBoardItemModel shareItem)
	{
		// The manager is built once with this fragment as its listener, so showLoadingDialog,
		// onShareFailed and onShareResult come back here.
		if(shareManager == null)
		{
			shareManager = new ShareManager(getActivity());
			shareManager.setListener(this);
		}

		shareManager.share(shareItem.type, templateModel);
	}

    /**
     * true hides the function bar and description and shows the ringing layout with a running
     * animation; false does the reverse and drops the animation.
     */
    private void updateCallViews(boolean isCall)
    {
        if(mFunctionWrapperLayout != null)
        {
            mFunctionWrapperLayout.setVisibility(isCall ? View.GONE : View.VISIBLE);
        }

        if(mDescTxtView != null)
        {
            mDescTxtView.setVisibility(isCall ? View.GONE : View.VISIBLE);
        }

        if(mRingingWrapperLayout != null)
        {
            mRingingWrapperLayout.setVisibility(isCall ? View.VISIBLE : View.GONE);

            if(isCall)
            {
            	if(ringAnimation == null)
				{
					// The cast requires ic_ringing to be an AnimationDrawable; the instance is
					// kept so repeated calls reuse it.
					ringAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.ic_ringing);
				}

                mAnswerCallImgView.setImageDrawable(ringAnimation);
                ringAnimation.start();
            }
            else
            {
                mAnswerCallImgView.setImageDrawable(null);
                if(ringAnimation != null)
                {
                    ringAnimation.stop();
                    ringAnimation = null;
                }
            }
        }
    }
}
