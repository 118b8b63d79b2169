/*
 * Downloads one response body to a file while reporting progress on the main thread. A single
 * object plays two roles: Api.downloadFile installs it as the response body wrapping the real one,
 * so reads pass through a counting source, and enqueues it as the Retrofit callback. onResponse
 * copies the stream to mFilePath on OkHttp's thread, then posts PROGRESS and SUCCESS, or ERROR,
 * and always END. Progress values and the error text live in shared fields that the main-thread
 * handler reads when each message arrives. Subclasses override the empty hooks start, progress,
 * success, error and end.
 */
package com.elrebex.callshow.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.elrebex.callshow.util.Lg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiDownloadListener extends ResponseBody implements Callback<ResponseBody>
{
    private final static String TAG = "ApiDownload";

    /**
     * Written on the network thread and read only when a PROGRESS message is handled, so the main
     * thread sees the latest values rather than those current when the message was posted.
     */
    private float mProgress;
    private long mLength;
    private boolean mFinish;

    /**
     * Message codes for mHandler; each code maps to the hook of the same name.
     */
    private final int START = 0;
    private final int SUCCESS = 1;
    private final int ERROR = 2;
    private final int PROGRESS = 3;
    private final int END = 4;
    /**
     * Set just before an ERROR message is posted and, like the progress fields, read only when
     * that message is handled.
     */
    private String errorMsg;

    private ResponseBody mResponseBody;
    private BufferedSource mBufferedSource;
    private Call<ResponseBody> mCall;
    private String mFilePath;
    /**
     * Bound to the main looper, so every hook runs on the UI thread no matter which thread posted
     * the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case START:
                    Lg.i(TAG, "start");
                    start();
                    break;
                case SUCCESS:
                    Lg.i(TAG, "success");
                    success();
                    break;
                case ERROR:
                    Lg.e(TAG, errorMsg);
                    error(errorMsg);
                    break;
                case PROGRESS:
                    Lg.i(TAG, "progress=" + mProgress + ",length=" + mLength);
                    progress(mProgress, mLength, mFinish);
                    break;
                case END:
                    Lg.i(TAG, "end");
                    end();
                    break;
            }
        }
    };

    public ApiDownloadListener(String filePath)
    {
        mFilePath = filePath;
    }

    /**
     * Does nothing until setCall or onResponse has stored the call.
     */
    public void cancel()
    {
        if(mCall != null)
        {
            mCall.cancel();
        }
    }

    public boolean isCancel()
    {
        // Reports true until Api.downloadFile has stored the call.
        if(mCall == null)
        {
            return true;
        }
        return mCall.isCanceled();
    }

    /**
     * 传递下载信息，进度、长度和是否结束
     */
    public void progress(float progress, long length, boolean finish)
    {
    }

    /**
     * 下载开始
     */
    public void start()
    {
    }

    /**
     * 下载完成
     */
    public void success()
    {
    }

    public void error(String errMsg)
    {
    }

    public void setProgressResponseBody(ResponseBody responseBody)
    {
        mResponseBody = responseBody;
    }

    /**
     * Stored when the call is enqueued, so cancel() reaches a call still waiting for its response.
     */
    void setCall(Call<ResponseBody> call)
    {
        mCall = call;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
    {
        // Stores the call again, which covers a listener that was used without setCall.
        mCall = call;
        if (response.isSuccessful())
        {
            // downLoadFile skips Retrofit's callback executor, so the streamed body is read and
            // written to disk on OkHttp's thread.
            boolean saved = writeResponseBodyToDisk(response.body());
            if (saved)
            {
                // Set before the final PROGRESS, so the last progress() call reports finish=true
                // just ahead of success().
                mFinish = true;
                mHandler.sendEmptyMessage(PROGRESS);
                mHandler.sendEmptyMessage(SUCCESS);
            }
            else
            {
                errorMsg = "保存失败";
                mHandler.sendEmptyMessage(ERROR);
            }
        }
        else
        {
            errorMsg = "下载失败";
            mHandler.sendEmptyMessage(ERROR);
        }

        // END follows success, save failure and HTTP failure alike. onFailure sends it too.
        mHandler.sendEmptyMessage(END);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t)
    {
        t.printStackTrace();
        errorMsg = ApiError.getExceptionMsg(t);
        mHandler.sendEmptyMessage(ERROR);
        mHandler.sendEmptyMessage(END);
    }

    /**
     * Returns true only when the whole stream has been copied and flushed; any IOException,
     * including one thrown while closing the streams, returns false.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body)
    {
        try
        {
            File file = new File(mFilePath);
            File parent = file.getParentFile();
            // A failed mkdirs is only logged; the FileOutputStream below then throws and the
            // method returns false.
            if (parent != null && !parent.exists())
            {
                if (parent.mkdirs())
                {
                    Log.d(TAG, "writeResponseBodyToDisk: 创建文件夹成功： " + parent.getName());
                }
                else
                {
                    Log.d(TAG, "writeResponseBodyToDisk: 创建文件夹失败： " + parent.getName());
                }
            }

            InputStream inputStream = null;
            FileOutputStream outputStream = null;

            try
            {
                // Copies in 4 KB chunks until read returns -1.
                byte[] fileReader = new byte[4096];

                inputStream = body.byteStream();
                // Opening the stream truncates any existing file at mFilePath.
                outputStream = new FileOutputStream(file);

                while (true)
                {
                    int read = inputStream.read(fileReader);

                    if (read == -1)
                    {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                }

                outputStream.flush();

                return true;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return false;
            }
            finally
            {
                if (inputStream != null)
                {
                    inputStream.close();
                }

                if (outputStream != null)
                {
                    outputStream.close();
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public MediaType contentType()
    {
        return mResponseBody.contentType();
    }

    @Override
    public long contentLength()
    {
        return mResponseBody.contentLength();
    }

    @Override
    public BufferedSource source()
    {
        // Built once: START is posted only on the first call, and later calls return the same
        // counting source.
        if (mBufferedSource == null)
        {
            try
            {
                mHandler.sendEmptyMessage(START);
                mBufferedSource = Okio.buffer(source(mResponseBody.source()));
            }
            catch (Exception e)
            {
                // On failure ERROR is posted and null is returned; the next call tries again.
                errorMsg = ApiError.getExceptionMsg(e);
                mHandler.sendEmptyMessage(ERROR);
            }
        }
        return mBufferedSource;
    }

    private Source source(Source source)
    {
        return new ForwardingSource(source)
        {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException
            {
                long bytesRead = super.read(sink, byteCount);
                // Adds only real byte counts and skips the -1 end marker; e.g. reads of 400 and
                // 600 bytes from a 1000-byte body give progress 0.4, then 1.0.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                mProgress = totalBytesRead * 1.0f / mResponseBody.contentLength();
                mLength = mResponseBody.contentLength();
                mFinish = false;
                // Posts a message on every read, including the final read that returns -1.
                mHandler.sendEmptyMessage(PROGRESS);
                return bytesRead;
            }
        };
    }


    /**
     * 下载结束
     */
    public void end()
    {
    }
}
