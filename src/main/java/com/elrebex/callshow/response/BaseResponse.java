package com.elrebex.callshow.response;

/**
 * The server's answer: {"status":200,"message":"…","data":…}. ApiListener also parses an error
 * body into it without a type argument, only to read the message.
 */
public class BaseResponse<T> {
    public int status;
    public String message;
    public T data;

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only a status of exactly 200 counts as success.
     */
    public boolean isSucceed() {
        return status == 200;
    }
}
