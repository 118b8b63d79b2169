/*
 * Shares a call-show material to Douyin as a local video file, or to WeChat, Moments, QQ, Qzone or
 * Weibo as a web link through the Umeng share SDK. shareCallShow picks the route from a platform
 * constant. The Umeng route fetches a share URL by material ID and passes it to shareWeb. The
 * Douyin route reuses a saved video file or fetches a video URL, downloads the file and hands its
 * path to the Douyin open SDK. The view's progress indicator is shown first and hidden by a later
 * callback or timer.
 */
package com.elrebex.callshow.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.elrebex.callshow.R;
import com.elrebex.callshow.api.Api;
import com.elrebex.callshow.api.ApiListener;
import com.elrebex.callshow.model.MaterialModel;
import com.elrebex.callshow.model.ShareBoardItemModel;
import com.elrebex.callshow.response.BaseResponse;
import com.elrebex.callshow.ui.IShareView;
import com.elrebex.callshow.util.FileUtil;
import com.elrebex.callshow.util.PathUtil;
import com.elrebex.callshow.util.PhoneUtil;
import com.elrebex.callshow.util.ToastUtil;
import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.base.TikTokMediaContent;
import com.bytedance.sdk.open.aweme.base.TikTokVideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Implements UMShareListener so that shareWeb and shareImage can pass this presenter as the
 * callback that ends the progress indicator.
 */
public class SharePresenter extends BasePresenter implements UMShareListener {
    private final String TAG = getClass().getName();

    /**
     * Application context, used for the Umeng API lookup, install checks, the Douyin API factory
     * and string resources.
     */
    private Context mContext = null;
    /**
     * Needed by the Umeng ShareAction and install check, which take an activity. Its class name
     * also becomes the Douyin request state.
     */
    private Activity mActivity = null;
    private IShareView mShareView = null;

    public SharePresenter(Activity activity, IShareView shareView) {
        mActivity = activity;
        mShareView = shareView;
        mContext = mActivity.getApplicationContext();
    }

    /**
     * Routes by platform constant. Douyin goes to the file-based path, five other constants map to
     * Umeng media, and any other value does nothing. For example, TYPE_SHARE_QZONE becomes
     * SHARE_MEDIA.QZONE and is passed to shareCallShowUM.
     */
    public void shareCallShow(int platform, MaterialModel materialModel) {
        if(materialModel == null) {
            return;
        }
        // Douyin is handled before the switch because it is shared as a video file rather than a
        // web link.
        if(ShareBoardItemModel.TYPE_SHARE_DOUYIN == platform) {
            shareCallShowDouyin(materialModel);
            return;
        }

        SHARE_MEDIA shareMedia = null;
        switch (platform) {
            case ShareBoardItemModel.TYPE_SHARE_WECHAT:
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case ShareBoardItemModel.TYPE_SHARE_MOMENT:
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case ShareBoardItemModel.TYPE_SHARE_QQ:
                shareMedia = SHARE_MEDIA.QQ;
                break;
            case ShareBoardItemModel.TYPE_SHARE_QZONE:
                shareMedia = SHARE_MEDIA.QZONE;
                break;
            case ShareBoardItemModel.TYPE_SHARE_WEIBO:
                shareMedia = SHARE_MEDIA.SINA;
                break;
            default:
                break;
        }

        if(shareMedia != null) {
            shareCallShowUM(shareMedia, materialModel);
        }
    }

    /**
     * Umeng calls this when the share begins. The progress shown here is the one that onResult,
     * onError or onCancel later hides.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {
        mShareView.showProgress(mActivity.getResources().getString(R.string.sharing));
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        mShareView.hideProgress();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ToastUtil.showShort("分享失败");
        mShareView.hideProgress();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastUtil.showShort("取消分享");
        mShareView.hideProgress();
    }

    /**
     * The chain shows progress on subscribe and drops the request if the target app is missing. It
     * then fetches the share URL by material ID and opens the Umeng share with it.
     */
    private void shareCallShowUM(SHARE_MEDIA shareMedia, MaterialModel materialModel) {
        if(shareMedia == null) {
            return;
        }
        // 获取分享Url
        Subscription subscription = Observable.just(shareMedia)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mShareView.showProgress(mActivity.getResources().getString(R.string.sharing));
                    }
                })
                .filter(new Func1<SHARE_MEDIA, Boolean>() {
                    @Override
                    public Boolean call(SHARE_MEDIA shareMedia) {
                        // 判断是否安装了要分享的app
                        boolean result = true;
                        // Only WeChat, Moments and QQ are checked; Qzone and Weibo pass the filter
                        // unchecked.
                        if(shareMedia == SHARE_MEDIA.WEIXIN || shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            if(!UMShareAPI.get(mContext).isInstall(mActivity, shareMedia)) {
                                ToastUtil.showShort(mContext.getResources().getString(R.string.has_not_install_wechat));
                                result = false;
                            }
                        }
                        else if(shareMedia == SHARE_MEDIA.QQ) {
                            if(!UMShareAPI.get(mContext).isInstall(mActivity, shareMedia)) {
                                ToastUtil.showShort(mContext.getResources().getString(R.string.has_not_install_qq));
                                result = false;
                            }
                        }

                        // A rejected item causes no URL request, so the progress must be hidden
                        // here. The chain then completes without calling onNext.
                        if(!result) {
                            mShareView.hideProgress();
                        }
                        return result;
                    }
                })
                .flatMap(new Func1<SHARE_MEDIA, Observable<BaseResponse<String>>>() {
                    @Override
                    public Observable<BaseResponse<String>> call(SHARE_MEDIA shareMedia) {
                        Log.i(TAG, String.valueOf(materialModel.getMaterialID()));
                        return Api.getInstance().getCallShowShareUrl(materialModel.getMaterialID());
                    }
                })
                .subscribe(new ApiListener<BaseResponse<String>>() {
                    @Override
                    public void onNext(BaseResponse<String> stringBaseResponse) {
                        // A null or unsuccessful response ends the flow with the progress hidden
                        // and no share started.
                        if(stringBaseResponse == null || !stringBaseResponse.isSucceed()) {
                            mShareView.hideProgress();
                            return;
                        }
                        String shareUrl = stringBaseResponse.getData();
                        shareImpl(shareMedia, materialModel, shareUrl);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "onError");
                        super.onError(e);
                        mShareView.hideProgress();
                    }

                    // Runs after the URL stream completes, including when the filter dropped the
                    // item. The progress is therefore hidden even if onNext never ran.
                    @Override
                    public void onCompleted() {
                        Log.i(TAG, "onCompleted");
                        super.onCompleted();
                        mShareView.hideProgress();
                    }
                });
        addSubscribe(subscription);
    }

    /**
     * Douyin is detected by its package name rather than through Umeng. A video already saved for
     * this material is shared at once. Otherwise the video URL is fetched, and shareDouyinImpl
     * downloads and shares the file.
     */
    private void shareCallShowDouyin(MaterialModel materialModel) {
        if(!PhoneUtil.checkAppInstalled(mContext, "com.ss.android.ugc.aweme")) {
            ToastUtil.showShort(mContext.getResources().getString(R.string.has_not_install_douyin));
            return;
        }
        mShareView.showProgress(mActivity.getResources().getString(R.string.sharing2));

        String destFile = PathUtil.getMaterialShareFile(materialModel.getMaterialID());
        if(FileUtil.isFileExist(destFile)) {
            shareVideoToDouyin(destFile);
            // The progress is hidden after a one-second delay. new Handler() posts to the calling
            // thread's looper, so this must run on a looper thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mShareView.hideProgress();
                }
            }, 1000);
        }
        else {
            Subscription subscription = Observable.just(materialModel)
                    .flatMap(new Func1<MaterialModel, Observable<BaseResponse<String>>>() {
                        @Override
                        public Observable<BaseResponse<String>> call(MaterialModel materialModel) {
                            return Api.getInstance().getCallShowShareVideoUrl(materialModel.getMaterialID());
                        }
                    })
                    .subscribe(new ApiListener<BaseResponse<String>>() {
                        @Override
                        public void onNext(BaseResponse<String> stringBaseResponse) {
                            if(stringBaseResponse == null || !stringBaseResponse.isSucceed()) {
                                mShareView.hideProgress();
                                return;
                            }
                            String shareVideoUrl = stringBaseResponse.getData();
                            shareDouyinImpl(materialModel, shareVideoUrl);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            mShareView.hideProgress();
                        }

                        // Progress is not hidden on completion here, because shareDouyinImpl hides
                        // it after its download and share finish.
                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                        }
                    });
            addSubscribe(subscription);
        }
    }

    /**
     * 分享实现，缩略图可以使用其他
     * @param shareMedia
     * @param materialModel
     * @param url
     */
    private void shareImpl(SHARE_MEDIA shareMedia, MaterialModel materialModel, String url) {
        // The title is fixed and the description comes from the material. shareWeb skips the empty
        // thumb URL, so no thumbnail is set.
        shareWeb(shareMedia, url, "", "来电君", materialModel.getDescription());
    }

    /**
     * Builds a Umeng web link. An empty URL or a null media returns without sharing. The
     * thumbnail, title and description are each applied only when non-empty.
     */
    public void shareWeb(SHARE_MEDIA shareMedia, String url, String thumbUrl, String title, String description) {
        if(TextUtils.isEmpty(url) || shareMedia == null) {
            return;
        }

        UMWeb web = new UMWeb(url);
        if(!TextUtils.isEmpty(thumbUrl)) {
            web.setThumb(new UMImage(mActivity, thumbUrl));
        }
        if(!TextUtils.isEmpty(title)) {
            web.setTitle(title);
        }
        if(!TextUtils.isEmpty(description)) {
            web.setDescription(description);
        }
        // Setting this presenter as the callback routes the share's start, result, error and
        // cancel to the UMShareListener methods above.
        new ShareAction(mActivity)
                .withMedia(web)
                .setPlatform(shareMedia)
                .setCallback(this)
                .share();
    }

    /**
     * Shares an image by URL under the same empty-input rules as shareWeb. The title, or "" when
     * it is empty, is sent as the share text.
     */
    public void shareImage(SHARE_MEDIA shareMedia, String imageUrl, String thumbUrl, String title, String description) {
        if(TextUtils.isEmpty(imageUrl) || shareMedia == null) {
            return;
        }
        UMImage image = new UMImage(mContext, imageUrl);
        if(!TextUtils.isEmpty(thumbUrl)) {
            image.setThumb(new UMImage(mContext, thumbUrl));
        }
        new ShareAction(mActivity)
                .withMedia(image)
                .withText(TextUtils.isEmpty(title) ? "" : title)
                .setPlatform(shareMedia)
                .setCallback(this)
                .share();
    }

    /**
     * Downloads the video to the per-material share path unless a file already exists there. It
     * then shares that file to Douyin and hides the progress one second later.
     */
    private void shareDouyinImpl(MaterialModel materialModel, String shareVideoUrl) {
        final String shareFile = PathUtil.getMaterialShareFile(materialModel.getMaterialID());
        // Passed to addSubscribe, so destroy() cancels it.
        addSubscribe(Observable.just(shareVideoUrl)
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String url) {
                        // 判断分享文件是否已下载，没下载需要下载后分享
                        if(FileUtil.isFileExist(shareFile)) {
                            // This emitter never calls onCompleted; it only delivers the single
                            // true value.
                            return Observable.create(new Action1<Emitter<Boolean>>() {
                                @Override
                                public void call(Emitter<Boolean> booleanEmitter) {
                                    booleanEmitter.onNext(true);
                                }
                            }, Emitter.BackpressureMode.NONE);
                        }
                        else {
                            return Api.getInstance().downloadFile(shareVideoUrl, shareFile);
                        }
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // Only a true result triggers the share; false shows the no-content toast
                        // instead. Both cases reach the delayed hide below.
                        if(true == aBoolean) {
                            shareVideoToDouyin(shareFile);
                        }
                        else {
                            ToastUtil.showShort(R.string.share_no_content);
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mShareView.hideProgress();
                            }
                        }, 1000);
                    }
                }));
    }

    /**
     * Wraps the single local video path in a TikTokVideoObject inside the media content of a
     * Share.Request and sends it through the Douyin open API. The request state carries the
     * current activity's class name.
     */
    private void shareVideoToDouyin(String videoPath) {
        TiktokOpenApi tiktokOpenApi = TikTokOpenApiFactory.create(mContext, 1);
        Share.Request request = new Share.Request();
        request.mState = mActivity.getClass().getName();
        ArrayList<String> videoPathList = new ArrayList<>();
        videoPathList.add(videoPath);

        TikTokVideoObject videoObject = new TikTokVideoObject();
        videoObject.mVideoPaths = videoPathList;

        TikTokMediaContent mediaContent = new TikTokMediaContent();
        mediaContent.mMediaObject = videoObject;
        request.mMediaContent = mediaContent;
        tiktokOpenApi.share(request);
    }
}
