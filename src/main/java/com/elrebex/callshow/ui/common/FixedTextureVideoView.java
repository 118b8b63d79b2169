/*
 * Plays one video URI with a MediaPlayer on this TextureView's surface, and can measure itself at
 * a fixed size. setVideoURI creates and prepares a new player at once, and the surface is attached
 * to it either then or later when the texture becomes available, whichever of the two happens
 * second. A current and a target state let start() be called before preparation ends: the target
 * is recorded, and onPrepared starts playback. The inner listeners update the state before
 * forwarding to the caller's listeners, and suspend() releases the player and clears the target.
 */
package com.elrebex.callshow.ui.common;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 基于TextureView的视频播放控件
 * 视频画面按setFixedSize设置的尺寸铺满显示，onPrepared回调交出真实的MediaPlayer
 */
public class FixedTextureVideoView extends TextureView implements TextureView.SurfaceTextureListener
{
    private final String TAG = getClass().getName();

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;

    private Uri mUri = null;
    private MediaPlayer mMediaPlayer = null;
    private Surface mSurface = null;

    // 当前状态与目标状态(start可在准备完成前调用)
    private int mCurrentState = STATE_IDLE;
    /**
     * The target survives release(false), so a start() requested before setVideoURI still takes
     * effect once the new player is prepared.
     */
    private int mTargetState = STATE_IDLE;

    // 固定显示尺寸，0表示按布局尺寸
    private int mFixedWidth = 0;
    private int mFixedHeight = 0;

    private MediaPlayer.OnPreparedListener mOnPreparedListener = null;
    private MediaPlayer.OnCompletionListener mOnCompletionListener = null;
    private MediaPlayer.OnErrorListener mOnErrorListener = null;

    public FixedTextureVideoView(@NonNull Context context)
    {
        this(context, null);
    }

    public FixedTextureVideoView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public FixedTextureVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        setSurfaceTextureListener(this);
    }

    /**
     * 设置视频显示尺寸
     */
    public void setFixedSize(int width, int height)
    {
        mFixedWidth = width;
        mFixedHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Both sizes must be positive, otherwise the normal measurement is used; a fixed size
        // ignores the measure specs, so the view can end up larger than its parent.
        if (mFixedWidth > 0 && mFixedHeight > 0)
        {
            setMeasuredDimension(mFixedWidth, mFixedHeight);
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener)
    {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener)
    {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener)
    {
        mOnErrorListener = listener;
    }

    /**
     * 设置视频地址并开始准备，之前的播放器被释放
     */
    public void setVideoURI(Uri uri)
    {
        mUri = uri;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void start()
    {
        // Before preparation ends, only the target changes, and onPrepared calls start again to
        // act on it.
        if (isInPlaybackState())
        {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    public void pause()
    {
        // The target becomes PAUSED even when nothing is playing, which stops onPrepared from
        // starting playback later.
        if (isInPlaybackState() && mMediaPlayer.isPlaying())
        {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    public boolean isPlaying()
    {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /**
     * 释放播放器资源
     */
    public void suspend()
    {
        release(true);
    }

    private boolean isInPlaybackState()
    {
        // True only for PREPARED, PLAYING or PAUSED with a live player, so no player call is made
        // while idle, preparing or in error.
        return mMediaPlayer != null && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING;
    }

    private void openVideo()
    {
        if (mUri == null)
        {
            return;
        }
        // 保留目标状态，仅释放旧的播放器
        release(false);
        try
        {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setDataSource(getContext(), mUri);
            // If the texture is not available yet, the player is created without a surface and
            // onSurfaceTextureAvailable attaches one later.
            if (mSurface != null)
            {
                mMediaPlayer.setSurface(mSurface);
            }
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
        }
        catch (Exception e)
        {
            // A setup failure marks both states ERROR and goes through the same handler as player
            // errors, so the caller's OnErrorListener also sees it.
            Log.w(TAG, "Unable to open content: " + mUri, e);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void release(boolean clearTargetState)
    {
        if (mMediaPlayer != null)
        {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            // Clearing the field makes isInPlaybackState false until a new player is prepared.
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState)
            {
                mTargetState = STATE_IDLE;
            }
        }
    }

    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener()
    {
        @Override
        public void onPrepared(MediaPlayer mp)
        {
            // The state becomes PREPARED before the caller's listener runs, so the caller can
            // already call start() or isPlaying from inside onPrepared.
            mCurrentState = STATE_PREPARED;
            if (mOnPreparedListener != null)
            {
                mOnPreparedListener.onPrepared(mp);
            }
            if (mTargetState == STATE_PLAYING)
            {
                start();
            }
        }
    };

    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener()
    {
        @Override
        public void onCompletion(MediaPlayer mp)
        {
            // PREPARED keeps isInPlaybackState true after the end of playback, so a later start()
            // restarts the same player.
            mCurrentState = STATE_PREPARED;
            mTargetState = STATE_PREPARED;
            if (mOnCompletionListener != null)
            {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener()
    {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra)
        {
            Log.w(TAG, "Error: " + what + "," + extra);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if (mOnErrorListener != null)
            {
                return mOnErrorListener.onError(mp, what, extra);
            }
            // Returning true marks the error as handled, and MediaPlayer then does not also call
            // the completion listener; when the caller has a listener, its return value decides
            // this instead.
            return true;
        }
    };

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height)
    {
        // Handing the new Surface to an existing player covers the case where setVideoURI ran
        // before the texture was ready.
        mSurface = new Surface(surface);
        if (mMediaPlayer != null)
        {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height)
    {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface)
    {
        if (mMediaPlayer != null)
        {
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null)
        {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture; the player is detached
        // first so it stops rendering into it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface)
    {
    }
}
