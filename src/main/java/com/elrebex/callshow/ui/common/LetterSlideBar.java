/*
 * Draws a vertical column of 27 labels (A to Z, then #) spread evenly over the view's height and
 * reports which label a finger is over. onTouchEvent turns the touch y coordinate into an index,
 * stores it in mChooseIndex and notifies the OnLetterTouchListener. onDraw paints the label at
 * that index in a highlight color. A listener set through setLetterTouchListener receives VISIBLE
 * on press, a letter on press and on every drag event, and GONE on release or cancel.
 */
package com.elrebex.callshow.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elrebex.callshow.util.ScreenUtil;

public class LetterSlideBar extends View {
    private String[] mLetters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z", "#"};
    private Paint mPaint = null;
    private OnLetterTouchListener mListener = null;
    /**
     * Index of the highlighted label, or -1 when nothing is pressed; -1 never equals a loop index
     * in onDraw, so no label is highlighted then.
     */
    private int mChooseIndex;

    public LetterSlideBar(Context context) {
        this(context, null);
    }

    public LetterSlideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterSlideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
        mPaint.setTextSize(ScreenUtil.sp2px(12.0f));
        mPaint.setColor(Color.BLACK);
        mPaint.setAntiAlias(true);
        mChooseIndex = -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        // The division is done on ints before widening to float, so a 540 px view gives 20 px per
        // slot, and so does a 550 px view, leaving the last 10 px unused.
        float letterHeight = getHeight() / mLetters.length;

        for (int i = 0; i < mLetters.length; i++) {
            float letterX = width / 2 - mPaint.measureText(mLetters[i]) / 2;
            // drawText takes a baseline, so each label sits on the bottom edge of its slot: with
            // 20 px slots, label 0 has baseline 20 and label 26 has baseline 540.
            float letterY = letterHeight * i + letterHeight;
            if (mChooseIndex == i) {
                mPaint.setColor(Color.parseColor("#9c0d40"));
            } else {
                mPaint.setColor(Color.parseColor("#5a5b61"));
            }

            canvas.drawText(mLetters[i], letterX, letterY, mPaint);
        }

        // onTouchEvent never invalidates, so this request for another frame is what makes a
        // changed mChooseIndex appear on screen.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        // With height 540, y = 100 gives 100 / 540 * 27 = 5, which is "F". y = 540 gives 27 and is
        // rejected by the range checks below. A slightly negative y such as -10 gives -0.5, which
        // the cast truncates to 0, so it still selects "A".
        int selectIndex = (int)(y / getHeight() * mLetters.length);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (selectIndex > -1 && selectIndex < mLetters.length) {
                    if (mListener != null) {
                        // Only DOWN shows the letter popup, and only UP or CANCEL hides it.
                        mListener.onLetterVisibility(View.VISIBLE);
                        mListener.onSelectLetter(mLetters[selectIndex]);
                    }

                    mChooseIndex = selectIndex;
                }
                break;
            // No check against the current mChooseIndex, so the listener gets the same letter
            // again for each move event inside one slot.
            case MotionEvent.ACTION_MOVE:
                if (selectIndex > -1 && selectIndex < mLetters.length) {
                    if (mListener != null) {
                        mListener.onSelectLetter(mLetters[selectIndex]);
                    }

                    mChooseIndex = selectIndex;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onLetterVisibility(View.GONE);
                }

                mChooseIndex = -1;
                break;
        }

        // Returning true for every action, even an out-of-range press, keeps this view receiving
        // the rest of the gesture.
        return true;
    }

    public void setLetterTouchListener(OnLetterTouchListener listener) {
        mListener = listener;
    }

    public interface OnLetterTouchListener {
        void onSelectLetter(String letter);

        void onLetterVisibility(int visibility);
    }
}
