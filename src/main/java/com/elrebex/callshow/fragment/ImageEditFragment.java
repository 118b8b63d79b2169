/*
 * Edits one image asset of the current template. The asset index comes in as an argument, the edit
 * size and saved transform come from TemplateManager, and a gesture image view shows the picture.
 * When the size is known, updateEditArea centres a clear window in the mask, sizes the frame and a
 * pulsing overlay to match it, places the hint text below it, and gives the image view the
 * rectangle to crop. The getters expose the current path, rotation, scale and translation to
 * callers. The replace button opens PhotoReplaceActivity, and its result reloads the image with a
 * default transform.
 */
package com.elrebex.callshow.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.activity.PhotoReplaceActivity;
import com.elrebex.callshow.util.DensityUtils;
import com.elrebex.callshow.manager.TemplateManager;
import com.elrebex.callshow.model.TemplateModel;
import com.elrebex.callshow.ui.common.InnerAlphaView;
import com.elrebex.callshow.ui.view.GestureImageView;

public class ImageEditFragment extends BaseFragment
{
    // 图片编辑控件
    @BindView(R.id.ctrl_edit_image)
    GestureImageView mEditImageCtrl = null;
    // 编辑区域蒙层
    @BindView(R.id.ctrl_edit_mask)
    InnerAlphaView mEditMaskCtrl = null;
    // 编辑区域框
    @BindView(R.id.v_frame)
    View mEditFrameView = null;
    // 动画蒙层
    @BindView(R.id.v_scan_mask)
    View mAnimMaskView = null;
    // 编辑区域文字说明
    @BindView(R.id.txt_desc)
    TextView mEditDescTxtView = null;

    /**
     * Index into the template's assets list; it stays -1 until initView reads it from the
     * arguments.
     */
    private int editIndex = -1;
    /**
     * Width and height come from TemplateManager.getEditSize. They stay 0 when the asset can't be
     * resolved, and updateEditArea then does nothing.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    private AlphaAnimation alphaAnimation = null;

    /**
     * The int is boxed to an Integer, and initView's getInt reads it back under the same key.
     */
    public static ImageEditFragment newInstance(int assetEditIndex)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_TEMPLATE_ASSET_EDIT_INDEX", assetEditIndex);

        ImageEditFragment imageEditFragment = new ImageEditFragment();
        imageEditFragment.setArguments(bundle);

        return imageEditFragment;
    }

    /**
     * 更新编辑框区域大小和用于截取原图区域大小
     */
    private void updateEditArea()
    {
        // Sizes that are not positive mean no asset was resolved, so no edit area is laid out.
        if (imageWidth > 0 && imageHeight > 0)
        {
            // Posting runs the work later on the view's message queue, normally after layout, when
            // the mask's width and height are known.
            mEditMaskCtrl.post(() ->
            {
                int left = 0;
                int top = 0;
                int right = mEditMaskCtrl.getWidth();
                int bottom = mEditMaskCtrl.getHeight();

                // An axis is centred only when the image is smaller than the mask on that axis.
                // For example, a mask 1080 wide and an image 720 wide give left 180 and right 900.
                // An image as large as the mask or larger fills that axis.
                if (imageWidth < mEditMaskCtrl.getWidth())
                {
                    left = (mEditMaskCtrl.getWidth() - imageWidth) / 2;
                    right = left + imageWidth;
                }

                if (imageHeight < mEditMaskCtrl.getHeight())
                {
                    top = (mEditMaskCtrl.getHeight() - imageHeight) / 2;
                    bottom = top + imageHeight;
                }

                // This rectangle becomes the see-through window in the mask.
                Path path = new Path();
                path.addRect(left, top, right, bottom, Path.Direction.CW);
                mEditMaskCtrl.setAlphaAreaPath(path);

                int frameWidth;
                int frameHeight;
                ConstraintLayout.LayoutParams layoutParams;

                // 设置编辑区域框大小
                layoutParams = (ConstraintLayout.LayoutParams) mEditFrameView.getLayoutParams();
                // The chained assignment sets the frame's layout size and keeps the same values
                // for the overlay below.
                frameWidth = layoutParams.width = right - left;
                frameHeight = layoutParams.height = bottom - top;
                mEditFrameView.setLayoutParams(layoutParams);
                mEditFrameView.setVisibility(View.VISIBLE);

                // 设置动画蒙层宽高
                layoutParams = (ConstraintLayout.LayoutParams) mAnimMaskView.getLayoutParams();
                layoutParams.width = frameWidth;
                layoutParams.height = frameHeight;
                mAnimMaskView.setLayoutParams(layoutParams);
                mAnimMaskView.setVisibility(View.VISIBLE);
                // 开始透明度动画
                mAnimMaskView.startAnimation(alphaAnimation);

                // 设置提示文字位置
                layoutParams = (ConstraintLayout.LayoutParams) mEditDescTxtView.getLayoutParams();
                // Places the hint 24 dp below the bottom edge of the window.
                layoutParams.topMargin = bottom + DensityUtils.dpToPx(24.0F);
                mEditDescTxtView.setLayoutParams(layoutParams);
                mEditDescTxtView.setVisibility(View.VISIBLE);

                // 设置可编辑图层的截取区域
                Rect rect = new Rect(left, top, right, bottom);
                // The same rectangle tells the image view which part of the picture is the crop
                // area.
                mEditImageCtrl.setEditArea(rect);
            });
        }
    }

    @Override
    public int layoutResID()
    {
        return R.layout.fragment_image_edit;
    }

    @Override
    public void initData()
    {
        super.initData();
    }

    @Override
    public void initView()
    {
        super.initView();

        ButterKnife.bind(this, mContentView);
        Bundle arguments = getArguments();
        if (arguments != null)
        {
            // If the key is missing this yields 0, which selects the first asset.
            editIndex = arguments.getInt("EXTRA_TEMPLATE_ASSET_EDIT_INDEX");
            TemplateModel templateModel = TemplateManager.getInstance().getCurrentTemplate();
            if (templateModel != null)
            {
                TemplateModel.TemplateConfigBean templateConfig = templateModel.getConfig();
                // The bounds check keeps a bad index away from get; with 3 assets, only indexes 0
                // to 2 load a size.
                if (templateConfig != null && templateConfig.assets != null && editIndex >= 0 && editIndex < templateConfig.assets.size())
                {
                    TemplateModel.TemplateAssetBean bean = templateConfig.assets.get(editIndex);
                    Point size = TemplateManager.getInstance().getEditSize(bean.w, bean.h);
                    imageWidth = size.x;
                    imageHeight = size.y;
                }
            }

            // Restores the saved image and its transform for this asset when TemplateManager has
            // them.
            TemplateManager.AssetEditInfo assetEditInfo = TemplateManager.getInstance().getAssetEditInfo(editIndex);
            if (assetEditInfo != null)
            {
                mEditImageCtrl.loadImage(assetEditInfo.imagePath, assetEditInfo.translateX, assetEditInfo.translateY,
                    assetEditInfo.rotation, assetEditInfo.scale);
            }
        }

        // Fades from 0.6 to 0 over 500 ms. Two repeats in REVERSE mode give out, in, out, and
        // fillAfter holds the final alpha of 0.
        alphaAnimation = new AlphaAnimation(0.6f, 0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setRepeatCount(2);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setFillAfter(true);
        // 更新编辑框大小
        updateEditArea();
    }

    public String getImagePath()
    {
        return mEditImageCtrl.getImagePath();
    }

    public float getRotation()
    {
        return mEditImageCtrl.getRotation();
    }

    public float getScale()
    {
        return mEditImageCtrl.getScale();
    }

    public PointF getTranslate()
    {
        return mEditImageCtrl.getTranslate();
    }

    /**
     * Request code 3002 is what lets onActivityResult recognise this result.
     */
    @OnClick({R.id.layout_replace})
    public void onReplaceClick()
    {
        // 启动照片替换页面
        startActivityForResult(new Intent(getActivity(), PhotoReplaceActivity.class), 3002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (3002 == requestCode && Activity.RESULT_OK == resultCode)
        {
            if (data != null)
            {
                String replaceImagePath = data.getStringExtra("EXTRA_TEMPLATE_IMAGE_PATH");
                // 更新模板编辑信息
                TemplateManager.AssetEditInfo assetEditInfo = TemplateManager.getInstance().getAssetEditInfo(editIndex);
                // Reloads only when the picked path differs from the stored one, so picking the
                // same image keeps the current edit. reset followed by loadImage with translation
                // 0, rotation 0 and scale 1 starts the new picture with no transform.
                if (assetEditInfo != null && !assetEditInfo.imagePath.equals(replaceImagePath))
                {
                    mEditImageCtrl.reset();
                    // 加载新图片
                    mEditImageCtrl.loadImage(replaceImagePath, 0, 0, 0, 1);
                }
            }
        }
    }
}
