/*
 * Turns a request failure into a message for the user. HTTP errors are looked up by status code in
 * ResponseResult; connection, timeout and parsing failures get a localized prefix from the app's
 * string resources followed by the exception's own message; anything else returns that message as
 * is.
 */
package com.elrebex.callshow.api;

import android.content.Context;

import com.elrebex.callshow.CallshowApplication;
import com.elrebex.callshow.R;
import com.google.gson.JsonParseException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 网络出错处理
 */

public class ApiError
{
    /**
     * 根据Throwable解析异常的错误类型
     */
    public static String getExceptionMsg(Throwable throwable)
    {
        // Checked first, so an HttpException never gets a resource prefix; a code that
        // ResponseResult does not know yields an empty string.
        if (throwable instanceof HttpException)
        {
            // HTTP 异常
            HttpException httpException = (HttpException) throwable;
            return getMessageByCode(httpException.code());
        }
        else if (throwable instanceof ConnectException || throwable instanceof UnknownHostException)
        {
            return parseReason2Str(ExceptionReason.CONNECT_ERROR) + throwable.getMessage();
        }
        else if (throwable instanceof InterruptedIOException)
        {
            // Also covers SocketTimeoutException, which extends InterruptedIOException.
            return parseReason2Str(ExceptionReason.CONNECT_TIMEOUT) + throwable.getMessage();
        }
        else if (throwable instanceof JsonParseException
                || throwable instanceof JSONException
                || throwable instanceof ParseException)
        {
            return parseReason2Str(ExceptionReason.PARSE_ERROR) + throwable.getMessage();
        }
        else
        {
            // Can return null when the exception carries no message.
            return throwable.getMessage();
        }
    }

    /**
     * Returns the reason stored for a known code, otherwise "", so callers of this path never get
     * null.
     */
    private static String getMessageByCode(int httpCode)
    {
        ResponseResult result = ResponseResult.getResultByCode(httpCode);
        if (result != null)
        {
            return result.getReason();
        }
        else
        {
            return "";
        }
    }

    private static String parseReason2Str(ExceptionReason reason)
    {
        // Reads strings through the application object from CallshowApplication; UNKNOWN_ERROR and
        // any unlisted reason share one string.
        Context context = CallshowApplication.getDefaultApplication();
        switch (reason)
        {
            case PARSE_ERROR:
                return context.getResources().getString(R.string.parse_error);
            case NULL_POINT:
                return context.getResources().getString(R.string.null_error);
            case BAD_NETWORK:
                return context.getResources().getString(R.string.bad_network);
            case CONNECT_ERROR:
                return context.getResources().getString(R.string.connect_error);
            case CONNECT_TIMEOUT:
                return context.getResources().getString(R.string.connect_timeout);
            case UNKNOWN_ERROR:
            default:
                return context.getResources().getString(R.string.unknown_error);
        }
    }

    /**
     * 请求异常的类型
     */
    public enum ExceptionReason
    {
        /**
         * 解析错误
         */
        PARSE_ERROR,
        /**
         * 网络错误
         */
        BAD_NETWORK,
        /**
         * 连接错误
         */
        CONNECT_ERROR,
        /**
         * 连接超时
         */
        CONNECT_TIMEOUT,

        UNKNOWN_ERROR,

        NULL_POINT,
    }
}
