/*
 * Builds web page and API addresses for the app: book, order and help pages under one share
 * prefix, fixed agreement and invite pages, and server base addresses that a system property can
 * redirect. appendTokenToUrl adds the cached login token, the device id and, when known, the user
 * id as query parameters to any address.
 */
package com.elrebex.callshow.util;

import android.net.Uri;
import android.text.TextUtils;

import com.elrebex.callshow.api.ApiService;
import com.elrebex.callshow.user.UserCache;

public class UrlUtil
{
    private static final String MUSIC_DIARY_BOOK = "/diaryBook/";

    private static final String ORDER_SUBMIT_URL = "/orderSubmit";

    private static final String PRINT_BOOK_GOODS = "/diaryBookGoodsList";

    private static final String PRINT_PREVIEW_BOOK = "/musicBook/";

    private static final String COMMON_QUESTION = "/DiaryProblem";

    public static String getOrderSubmitUrl(String goodsOrderStr)
    {
        // goodsOrderStr is inserted as the goodOrderObj value exactly as given, so any encoding it
        // needs is up to the caller.
        return getUrlPrefix() + ORDER_SUBMIT_URL + "?" + "goodOrderObj=" + goodsOrderStr;
    }

    /**
     * 获取打印商品链接
     * @return
     */
    public static String getPrintBookGoodsUrl()
    {
        return getUrlPrefix() + PRINT_BOOK_GOODS;
    }

    /**
     * 获取常见问题链接
     * @return
     */
    public static String getQuestionUrl()
    {
        return getUrlPrefix() + COMMON_QUESTION;
    }

    public static String getMusicDiaryBookUrl(long musicDiaryBookId)
    {
        // A diaryId of 0 leaves the diaryId parameter off the link.
        return getMusicDiaryBookUrl(musicDiaryBookId, 0);
    }

    public static String getMusicDiaryBookUrl(long musicDiaryBookId, long diaryId)
    {
        // Uri.Builder encodes the query values. Example: book 12 with diary 0 gives prefix +
        // "/diaryBook/12?appOpt=true"; diary 7 adds "&diaryId=7".
        Uri.Builder builder = Uri.parse(getUrlPrefix() + MUSIC_DIARY_BOOK + musicDiaryBookId).buildUpon();
        builder.appendQueryParameter("appOpt", "true");
        if(diaryId > 0)
        {
            builder.appendQueryParameter("diaryId", String.valueOf(diaryId));
        }

        return builder.build().toString();
    }

    public static String getPrintPreviewBookUrl(long musicDiaryBookId, String musicSettings)
    {
        // Example: book 5 with settings "s" gives prefix +
        // "/musicBook/5/s/1?appOpt=true&bookCoverSettings=1"; musicSettings becomes a path segment
        // as given.
        return getUrlPrefix() + PRINT_PREVIEW_BOOK + musicDiaryBookId + "/" + musicSettings + "/1" + "?appOpt=true&bookCoverSettings=1";
    }

    /**
     * 拼接token和ua信息到url中去
     * @param url
     * @return
     */
    public static String appendTokenToUrl(String url)
    {
        UserCache userCache = UserCache.getInstance();
        String token = userCache.getToken();
        // The device id from PhoneUtil is sent as the ua parameter.
        String ua = PhoneUtil.getDeviceId();

        Uri uri = Uri.parse(url);
        //添加参数
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("token", token).appendQueryParameter("ua", ua);
        // userId is added only if the url has no non-empty userId already and the cached id is
        // positive, so a user id of 0 adds no userId.
        if(TextUtils.isEmpty(uri.getQueryParameter("userId")))
        {
            long userId = userCache.getUserId();
            if(userId > 0)
            {
                builder.appendQueryParameter("userId", String.valueOf(userId));
            }
        }

        return builder.build().toString();
    }


    private static String getUrlPrefix()
    {
        return "https://share.diary.example";
    }

    /**
     * 设置 callshow.server（系统属性，如 http://127.0.0.1:8700）时指向该服务器，否则用正式地址
     */
    public static String getBaseUrl()
    {
        // When the callshow.server property is set, both this method and getPhoneQueryUrl return
        // that same address.
        return System.getProperty("callshow.server", "https://api.callshow.example");
    }

    /**
     * 号码归属地查询的地址，同样跟随 callshow.server
     */
    public static String getPhoneQueryUrl()
    {
        return System.getProperty("callshow.server", ApiService.JUHE_QUERY_PHONE_URL);
    }

    /**
     * 用户协议链接
     */
    public static String getUserAgreeUrl()
    {
        return "https://share.callshow.example/other/user_agreement.html";
    }

    /**
     * 隐私协议链接
     */
    public static String getPrivacyPolicyUrl()
    {
        return "https://share.callshow.example/other/privacy_policy.html";
    }

    /**
     * 首页铃声页面链接
     */
    public static String getBellUrl()
    {
        return "https://share.callshow.example/other/bell.html";
    }

    /**
     * 邀请好友页面链接
     */
    public static String getInviteUrl(long userId)
    {
        return "https://share.callshow.example/other/invite.html?userId=" + userId;
    }
}
