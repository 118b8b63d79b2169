/*
 * Base Rx subscriber for API calls: subclasses supply onNext, completion does nothing, and onError
 * turns failures into user feedback. HTTP token errors clear the cached user and broadcast a
 * logout action, and a too-low app version broadcasts its own action. After that every HTTP error
 * shows a toast, using the server's message when the error body parses as a BaseResponse. Unknown
 * hosts and other exceptions get toasts of their own.
 */
package com.elrebex.callshow.api;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elrebex.callshow.BaseApplication;
import com.elrebex.callshow.response.BaseResponse;
import com.elrebex.callshow.user.UserCache;
import com.elrebex.callshow.util.Lg;
import com.elrebex.callshow.util.ToastUtil;
import com.google.gson.Gson;

import java.net.UnknownHostException;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

import rx.Subscriber;

public abstract class ApiListener<T> extends Subscriber<T>
{
    public ApiListener()
    {
    }

    @Override
    public void onCompleted()
    {
    }

    @Override
    public void onError(Throwable e)
    {
        e.printStackTrace();
        if (e instanceof HttpException)
        {
            HttpException httpException = (HttpException) e;
            int httpStatus = httpException.code();
            //token验证失败, token格式错误处理
            if (httpStatus == ResponseResult.TOKEN_EXPIRED.getValue()
                    || httpStatus == ResponseResult.TOKEN_PARSE_ERROR.getValue()
                    || httpStatus == ResponseResult.TOKEN_LOGIN_ON_ORDER_DEVICE.getValue())
            {
                Lg.i("Api", "发送登录广播~");
                UserCache.getInstance().clearUserInfo();
                BaseApplication application = BaseApplication.getDefaultApplication();
                Intent intent = new Intent();
                intent.setAction("ACTION_USER_UN_LOGIN");
                intent.putExtra("EXTRA_API_STATUS", httpStatus);
                LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
            }
            //客户端版本过低
            else if (httpStatus == ResponseResult.APP_VERSION_TOO_LOW.getValue())
            {
                BaseApplication application = BaseApplication.getDefaultApplication();
                Intent intent = new Intent();
                intent.setAction("ACTION_APP_VERSION_TOO_LOW");
                LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
            }

            // Runs after the broadcasts above, so token and version errors also get a toast.
            if(httpStatus == 502){
                ToastUtil.showShort("502: 服务器正在升级...");
            }else{
                BaseResponse baseResponse = null;
                try {
                    // The error body can be read only once; when it is missing or fails to parse,
                    // baseResponse stays null and the toast falls back to the status code, e.g.
                    // "HTTP: 404".
                    ResponseBody body = httpException.response().errorBody();
                    if (body != null) {
                        String s = body.string();
                        baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    }
                }catch (Exception ignore){ }

                if(baseResponse!=null)
                    ToastUtil.showShort(httpException.code() + ": " + baseResponse.getMessage());
                else
                    ToastUtil.showShort(String.format(Locale.getDefault(), "HTTP: %d", httpStatus));
            }

        }
        else if (e instanceof UnknownHostException)
        {
            ToastUtil.showShort("请检查您的网络连接~");
        }
        else if (e instanceof Exception)
        {
            // Any other Exception shows its message; a Throwable that is not an Exception, such as
            // an Error, is only printed.
            e.printStackTrace();
            ToastUtil.showShort("异常..., " + e.getMessage());
        }
    }

    @Override
    public abstract void onNext(T t);
}
