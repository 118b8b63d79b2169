/*
 * Builds a bottom PopupWindow from a fixed list of six share targets, each shown as an equal-width
 * cell with an icon and a title. A tap on a cell goes to onShareItemClick, which passes the item
 * to the listener and then dismisses. show() and each dismiss, whether from the cancel text, a tap
 * outside or a tap on an item, animate the host window's alpha between 1 and 0.6.
 */
package com.elrebex.callshow.ui.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrebex.callshow.R;
import com.elrebex.callshow.model.ShareBoardItemModel;

/**
 * Bottom popup with the share targets. A tap on a target is passed to the listener and closes the
 * board; like ModifyShowBoard, it dims the host activity while shown.
 */
public class ShareBoard extends PopupWindow {
    private Activity mActivity = null;
    private OnShareListener mListener = null;

    public ShareBoard(Activity activity) {
        super(activity);
        mActivity = activity;

        View contentView = View.inflate(mActivity, R.layout.dialog_share_board, null);
        LinearLayout itemsLayout = contentView.findViewById(R.id.llayout_share_board_items);
        // Each item carries its own type code, so changing this order only changes the on-screen
        // order from left to right.
        ShareBoardItemModel[] items = {
                new ShareBoardItemModel(ShareBoardItemModel.TYPE_SHARE_WECHAT, R.drawable.ic_share_wechat, activity.getString(R.string.share_wechat)),
                new ShareBoardItemModel(ShareBoardItemModel.TYPE_SHARE_MOMENT, R.drawable.ic_share_moment, activity.getString(R.string.share_moment)),
                new ShareBoardItemModel(ShareBoardItemModel.TYPE_SHARE_QQ, R.drawable.ic_share_qq, activity.getString(R.string.share_qq)),
                new ShareBoardItemModel(ShareBoardItemModel.TYPE_SHARE_QZONE, R.drawable.ic_share_qzone, activity.getString(R.string.share_qzone)),
                new ShareBoardItemModel(ShareBoardItemModel.TYPE_SHARE_WEIBO, R.drawable.ic_share_weibo, activity.getString(R.string.share_weibo)),
                new ShareBoardItemModel(ShareBoardItemModel.TYPE_SHARE_DOUYIN, R.drawable.ic_share_douyin, activity.getString(R.string.share_douyin))};
        for (final ShareBoardItemModel item : items) {
            View itemView = View.inflate(mActivity, R.layout.item_share_board, null);
            ((ImageView) itemView.findViewById(R.id.imgv_share_board_item_icon)).setImageResource(item.resId);
            ((TextView) itemView.findViewById(R.id.txt_share_board_item_title)).setText(item.title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShareItemClick(item);
                }
            });
            // A width of 0 with weight 1 gives each of the six cells the same share of the row.
            itemsLayout.addView(itemView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        contentView.findViewById(R.id.txt_share_board_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(contentView);
        // Being focusable and outside-touchable lets the back key or a tap outside close the
        // popup, and that close also goes through the overridden dismiss.
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        this.setAnimationStyle(R.style.popup_window_anim);
        this.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_share_board));
    }

    public void setShareListener(OnShareListener listener) {
        mListener = listener;
    }

    public void onShareItemClick(ShareBoardItemModel shareItem) {
        if (null != mListener) {
            // The listener runs before dismiss, so it can start the next step while the board is
            // still on screen.
            mListener.onShareItemClick(shareItem);
        }
        this.dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restoring alpha here undoes the dimming whichever way the board is closed.
        animateAlpha(0.6f, 1f);
    }

    public void show() {
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        animateAlpha(1f, 0.6f);
    }

    /**
     * Fades the activity's whole window over 250 ms.
     */
    private void animateAlpha(float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame rewrites the activity window's attributes, so the whole activity
                // fades, not only the area behind the board.
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.alpha = (float) animation.getAnimatedValue();
                mActivity.getWindow().setAttributes(lp);
            }
        });
        animator.start();
    }

    public interface OnShareListener {
        void onShareItemClick(ShareBoardItemModel shareItem);
    }
}
