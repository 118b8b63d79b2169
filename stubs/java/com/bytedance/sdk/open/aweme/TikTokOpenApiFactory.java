/*
 * Stand-in for the Douyin open SDK's factory. The SDK can't be had: a share hands the videos to the
 * Douyin app with an ordinary send intent, and the result that comes back to the app's entry
 * activity is read from that intent's extras.
 */
package com.bytedance.sdk.open.aweme;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.bytedance.sdk.open.aweme.api.TikTokApiEventHandler;
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;

import java.io.File;
import java.util.ArrayList;

/**
 * Every API from create shares through the one config that init stores, and share returns false
 * until init gets a non-null config. The client key in that config is never put on the intent,
 * unlike the SDK, which sends the key with the share request.
 */
public class TikTokOpenApiFactory {
    public static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";

    /** Extras of the result intent that the Douyin app sends back. */
    public static final String EXTRA_TYPE = "_aweme_open_sdk_params_type";
    public static final String EXTRA_ERROR_CODE = "_aweme_open_sdk_params_error_code";
    public static final String EXTRA_STATE = "_aweme_open_sdk_params_state";

    private static TikTokOpenConfig sConfig;

    public static boolean init(TikTokOpenConfig config) {
        sConfig = config;
        return config != null;
    }

    public static TiktokOpenApi create(final Context context, int target) {
        return new TiktokOpenApi() {
            @Override
            public boolean handleIntent(Intent intent, TikTokApiEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                    handler.onErrorIntent(intent);
                    return false;
                }
                int type = intent.getIntExtra(EXTRA_TYPE, 0);
                BaseResp resp = type == Share.Response.TYPE ? new Share.Response() : new BaseResp(type);
                resp.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, BaseResp.ERROR_UNKNOWN);
                if (resp instanceof Share.Response) {
                    String state = intent.getStringExtra(EXTRA_STATE);
                    ((Share.Response) resp).state = state == null ? "" : state;
                }
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean share(Share.Request request) {
                if (sConfig == null || request.mMediaContent == null || request.mMediaContent.mMediaObject == null) {
                    return false;
                }
                ArrayList<Uri> streams = new ArrayList<>();
                for (String path : request.mMediaContent.mMediaObject.mVideoPaths) {
                    // The host's FileProvider (<package>.fileprovider) grants Douyin the read.
                    streams.add(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)));
                }
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("video/*");
                intent.setPackage(DOUYIN_PACKAGE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
                intent.putExtra(EXTRA_STATE, request.mState);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
