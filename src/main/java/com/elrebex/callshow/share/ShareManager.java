/*
 * Sends either a template's preview video or the invite page to one share platform and reports the
 * outcome through a ShareListener. share(int, TemplateModel) handles Douyin on its own path, which
 * downloads the video and then shares the file. Every other type goes through toShareMedia and
 * checkInstalled into a web-link ShareAction whose callbacks come back to this object. share()
 * shows a ShareBoard and does the same for the invite URL once a target is tapped. mShareType is
 * stored before any work starts so later callbacks can tell which target they belong to. The codes
 * passed on are 0 for handed on, 1 for cancelled and -1 for a missing app or an unsupported
 * target.
 */
package com.elrebex.callshow.share;

import android.app.Activity;
import android.text.TextUtils;

import com.elrebex.callshow.R;
import com.elrebex.callshow.api.Api;
import com.elrebex.callshow.model.ShareBoardItemModel;
import com.elrebex.callshow.model.TemplateModel;
import com.elrebex.callshow.ui.dialog.ShareBoard;
import com.elrebex.callshow.user.UserCache;
import com.elrebex.callshow.util.PathUtil;
import com.elrebex.callshow.util.PhoneUtil;
import com.elrebex.callshow.util.UrlUtil;
import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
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

import rx.functions.Action1;

/**
 * Shares a template's preview video, or the invite page, to one platform. Codes are those of
 * ShareBoardItemModel: 0 WeChat, 1 moments, 2 QZone, 3 QQ, 4 Douyin, 5 Weibo. The outcome goes to
 * the ShareListener.
 */
public class ShareManager implements UMShareListener {
    private Activity mActivity = null;
    private ShareListener mListener = null;
    /**
     * Type of the share in progress, -1 until one starts; showLoadingDialog and onShareFailed
     * report this value, so it has to be set before any platform call.
     */
    private int mShareType = -1;

    public ShareManager(Activity activity) {
        mActivity = activity;
    }

    public void setListener(ShareListener listener) {
        mListener = listener;
    }

    /**
     * 分享模板视频：抖音先下载视频再分享，其他平台分享视频链接
     */
    public void share(int shareType, TemplateModel templateModel) {
        if (templateModel == null) {
            return;
        }
        mShareType = shareType;
        if (ShareBoardItemModel.TYPE_SHARE_DOUYIN == shareType) {
            shareDouyin(templateModel);
            return;
        }
        SHARE_MEDIA shareMedia = toShareMedia(shareType);
        // An unmapped type gives null and returns without any listener callback, while a missing
        // app is reported by checkInstalled with code -1.
        if (shareMedia == null || !checkInstalled(shareMedia)) {
            return;
        }
        // The shared link is the preview video URL itself; a thumbnail is added only when an image
        // URL is present, but title and description are set even when empty.
        UMWeb web = new UMWeb(templateModel.previewVideoUrl);
        if (!TextUtils.isEmpty(templateModel.showImageUrl)) {
            web.setThumb(new UMImage(mActivity, templateModel.showImageUrl));
        }
        web.setTitle(templateModel.templateName);
        web.setDescription(templateModel.introduce);
        new ShareAction(mActivity).withMedia(web).setPlatform(shareMedia).setCallback(this).share();
    }

    /**
     * 邀请好友：选择平台后分享邀请页面
     */
    public void share() {
        ShareBoard shareBoard = new ShareBoard(mActivity);
        shareBoard.setShareListener(new ShareBoard.OnShareListener() {
            @Override
            public void onShareItemClick(ShareBoardItemModel shareItem) {
                mShareType = shareItem.type;
                SHARE_MEDIA shareMedia = toShareMedia(shareItem.type);
                // toShareMedia has no mapping for Douyin, so picking it on the invite board ends
                // with code -1 and the no-content message instead of a share.
                if (shareMedia == null) {
                    // 抖音只能分享视频
                    notifyResult(-1, false, mActivity.getString(R.string.share_no_content));
                    return;
                }
                if (!checkInstalled(shareMedia)) {
                    return;
                }
                // The invite link is built from the cached user id, so the page shared belongs to
                // the current user.
                UMWeb web = new UMWeb(UrlUtil.getInviteUrl(UserCache.getInstance().getUserId()));
                web.setTitle(mActivity.getString(R.string.share_invite_title));
                web.setDescription(mActivity.getString(R.string.share_invite_description));
                // ShareManager.this, not the anonymous board listener, receives the platform
                // callbacks.
                new ShareAction(mActivity).withMedia(web).setPlatform(shareMedia).setCallback(ShareManager.this).share();
            }
        });
        shareBoard.show();
    }

    private void shareDouyin(TemplateModel templateModel) {
        if (!PhoneUtil.checkAppInstalled(mActivity, TikTokOpenApiFactory.DOUYIN_PACKAGE)) {
            notifyResult(-1, false, mActivity.getString(R.string.has_not_install_douyin));
            return;
        }
        // The loading dialog covers the download. A failed download, a thrown error or a rejected
        // request all end in onShareFailed, and an accepted request ends in code 0.
        if (mListener != null) {
            mListener.showLoadingDialog(mShareType);
        }
        // The path depends only on the template id, so sharing the same template again writes to
        // the same file.
        final String shareFile = PathUtil.getMaterialShareFile(templateModel.templateId);
        Api.getInstance().downloadFile(templateModel.previewVideoUrl, shareFile).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean downloaded) {
                if (!downloaded) {
                    onShareFailed();
                    return;
                }
                Share.Request request = new Share.Request();
                request.mState = mActivity.getClass().getName();
                TikTokVideoObject videoObject = new TikTokVideoObject();
                videoObject.mVideoPaths = new ArrayList<>();
                videoObject.mVideoPaths.add(shareFile);
                TikTokMediaContent mediaContent = new TikTokMediaContent();
                mediaContent.mMediaObject = videoObject;
                request.mMediaContent = mediaContent;
                // A false return from share is treated like a download failure, and a true return
                // is reported as finished with code 0.
                if (TikTokOpenApiFactory.create(mActivity, 1).share(request)) {
                    notifyResult(0, true, "");
                } else {
                    onShareFailed();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onShareFailed();
            }
        });
    }

    private boolean checkInstalled(SHARE_MEDIA shareMedia) {
        if (UMShareAPI.get(mActivity).isInstall(mActivity, shareMedia)) {
            return true;
        }
        // WeChat and moments get the WeChat text and every other platform the QQ text; Weibo then
        // overrides it, so SINA first takes the QQ text and ends with the Weibo one.
        int message = (shareMedia == SHARE_MEDIA.WEIXIN || shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE)
                ? R.string.has_not_install_wechat : R.string.has_not_install_qq;
        if (shareMedia == SHARE_MEDIA.SINA) {
            message = R.string.has_not_install_weibo;
        }
        notifyResult(-1, false, mActivity.getString(message));
        return false;
    }

    /**
     * Douyin and any unknown code map to null, which both share paths treat as not shareable
     * through the link flow.
     */
    private static SHARE_MEDIA toShareMedia(int shareType) {
        switch (shareType) {
            case ShareBoardItemModel.TYPE_SHARE_WECHAT:
                return SHARE_MEDIA.WEIXIN;
            case ShareBoardItemModel.TYPE_SHARE_MOMENT:
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case ShareBoardItemModel.TYPE_SHARE_QZONE:
                return SHARE_MEDIA.QZONE;
            case ShareBoardItemModel.TYPE_SHARE_QQ:
                return SHARE_MEDIA.QQ;
            case ShareBoardItemModel.TYPE_SHARE_WEIBO:
                return SHARE_MEDIA.SINA;
            default:
                return null;
        }
    }

    private void notifyResult(int code, boolean succeed, String message) {
        if (mListener != null) {
            mListener.onShareResult(code, succeed, message);
        }
    }

    private void onShareFailed() {
        if (mListener != null) {
            mListener.onShareFailed(mShareType);
        }
    }

    /**
     * Called when the platform share begins; it shows the loading dialog for the stored type.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {
        if (mListener != null) {
            mListener.showLoadingDialog(mShareType);
        }
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        notifyResult(0, true, "");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        onShareFailed();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        // Cancellation is code 1 with finish false, which keeps it apart from the -1 used for
        // problems found before sharing.
        notifyResult(1, false, mActivity.getString(R.string.share_cancel));
    }

    /**
     * onShareResult ends every share: finish is true once the content was handed on, and a
     * message comes with one that was not.
     */
    public interface ShareListener {
        void onShareResult(int code, boolean finish, String message);

        default void showLoadingDialog(int shareType) {
        }

        default void onShareFailed(int shareType) {
        }
    }
}
