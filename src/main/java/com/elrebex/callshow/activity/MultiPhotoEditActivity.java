/*
 * Hosts a two-tab editor over the current template: one tab positions replaceable images, the
 * other edits replaceable text. onCreate reads both lists from the TemplateManager singleton,
 * selects the first text item (only when text items exist) and the first image item, builds the
 * two horizontal preview lists and opens the image tab. Each image index gets its own
 * ImageEditFragment the first time it is selected. These fragments live in imageFragments by
 * index, and their image path, translation, rotation and scale are written back to TemplateManager
 * in onResume and before MakeVideoActivity starts. Confirmed text goes back to TemplateManager
 * through the dialog callback, and closing asks for confirmation first.
 */
package com.elrebex.callshow.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.elrebex.callshow.R;
import com.elrebex.callshow.fragment.ImageEditFragment;
import com.elrebex.callshow.util.DensityUtils;
import com.elrebex.callshow.util.WindowUtil;
import com.elrebex.callshow.manager.TemplateManager;
import com.elrebex.callshow.ui.dialog.TemplateTextEditDialog;
import com.elrebex.callshow.ui.dialog.UndoTemplateEditPrompt;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for both dialogs: onTextConfirm receives confirmed text and
 * onDiscard receives the close confirmation.
 */
public class MultiPhotoEditActivity extends BaseFragmentActivity implements TemplateTextEditDialog.TextConfirmListener, UndoTemplateEditPrompt.DiscardListener
{
    /**
     * Every bound view is set by the binding class when ButterKnife.bind runs in onCreate, and set
     * back to null by its unbind.
     */
    @BindView(R.id.fl_multi_photo_edit_image_container)
    FrameLayout mImageContainerLayout = null;
    @BindView(R.id.ll_multi_photo_edit_text_content)
    LinearLayout mTextContentLayout = null;
    @BindView(R.id.img_multi_photo_edit_text_preview)
    ImageView mTextPreviewImgView = null;
    @BindView(R.id.et_multi_photo_edit_text_modify)
    EditText mTextModifyEditText = null;
    @BindView(R.id.rv_multi_photo_edit_img_preview_list)
    RecyclerView mImageRecyclerView = null;
    @BindView(R.id.rv_multi_edit_text_preview_list)
    RecyclerView mTextRecyclerView = null;
    @BindView(R.id.ll_multi_photo_selector)
    LinearLayout mEditSelectorLayout = null;
    @BindView(R.id.txt_multi_photo_selector_img)
    TextView mImageTxtView = null;
    @BindView(R.id.txt_multi_photo_selector_txt)
    TextView mTextTxtView = null;
    @BindView(R.id.v_multi_photo_text_anim_mask)
    View mAnimMaskView = null;

    /**
     * The two tab ids are compared against selectedTabIndex in switchTab. Because selectedTabIndex
     * starts at -1, the first switchTab call never hits the early return.
     */
    private int imageTabIndex = 0;
    private int textTabIndex = 1;
    // 当前显示的tab
    private int selectedTabIndex = -1;

    // 可替换素材列表
    private List<TemplateManager.AssetEditInfo> imageItems = null;
    // 图片编辑Fragment列表
    private List<ImageEditFragment> imageFragments = null;
    // 当前选中的图片编辑Item
    private int imageIndex = 0;

    // 可替换文字列表
    private List<TemplateManager.TextItem>  textItems = null;
    // 当前选中的文字编辑Item
    private int textIndex = 0;

    // 文字编辑动效
    private AlphaAnimation blinkAnimation = null;
    // 文字item是否曾动画过
    private List<Boolean> textAnimated = null;

    // 编辑文字弹窗
    private TemplateTextEditDialog textEditDialog = null;
    // 放弃编辑的确认弹窗
    private UndoTemplateEditPrompt undoPrompt = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_photo_edit);
        // Binding must come before anything below, because selectTextItem, selectImageItem and the
        // list setup all touch bound views.
        ButterKnife.bind(this);

        // 初始化可替换素材
        imageItems = TemplateManager.getInstance().getAssetEditInfoList();
        // 初始化可替换文字
        textItems = TemplateManager.getInstance().getTextItemList();
        // With a null or empty text list the selector keeps its layout visibility, and
        // textAnimated and blinkAnimation stay null, which selectTextItem tolerates.
        if(textItems != null && !textItems.isEmpty())
        {
            // 显示Tab选择器
            mEditSelectorLayout.setVisibility(View.VISIBLE);

            // 记录每个文字item是否已播放动画
            textAnimated = new ArrayList<>();
            // One false flag per text item keeps textAnimated index-aligned with textItems.
            for(int i = 0; i < textItems.size(); i++)
            {
                textAnimated.add(false);
            }

            // 文字封面闪烁动画
            blinkAnimation = new AlphaAnimation(0.1f, 0.0F);
            // The mask fades from alpha 0.1 to 0.0 over 500 ms. A repeat count of 2 in REVERSE
            // mode gives three passes (0.1→0, 0→0.1, 0.1→0), and fill-after holds the final 0.0.
            blinkAnimation.setDuration(500);
            //设置动画播放次数
            blinkAnimation.setRepeatCount(2);
            blinkAnimation.setRepeatMode(Animation.REVERSE);
            blinkAnimation.setFillAfter(true);
            // This runs after the flags and animation exist, so item 0 loads its preview and text
            // and blinks once.
            selectTextItem(0);
        }

        // 选中第一个图片编辑框
        selectImageItem(0);

        // 设置可修改素材列表滚动
        setupImageList();

        // 设置可修改的文字列表预览列表
        setupTextList();

        // switchTab then shows the image list and container and hides the text views.
        switchTab(imageTabIndex);
    }

    // 设置可修改资源素材列表
    private void setupImageList()
    {
        // The adapter reads imageItems directly, so the list size follows that list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mImageRecyclerView.setLayoutManager(layoutManager);
        mImageRecyclerView.setAdapter(new ImageItemAdapter());
        //设置间隔
        mImageRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
            {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets 5 dp on the left and right and nothing vertically, so two
                // neighbours sit 10 dp apart.
                outRect.set(DensityUtils.dpToPx(5.0F), DensityUtils.dpToPx(0.0F), DensityUtils.dpToPx(5.0F), DensityUtils.dpToPx(0.0F));
            }
        });
    }

    // 设置可修改文字列表
    private void setupTextList()
    {
        // This mirrors setupImageList, but the adapter reads textItems.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mTextRecyclerView.setLayoutManager(layoutManager);
        mTextRecyclerView.setAdapter(new TextItemAdapter());
        //设置间隔
        mTextRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
            {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(DensityUtils.dpToPx(5.0F), DensityUtils.dpToPx(0.0F), DensityUtils.dpToPx(5.0F), DensityUtils.dpToPx(0.0F));
            }
        });
    }

    // 显示文字编辑弹窗
    private void showTextEditDialog()
    {
        // The dialog is built once and reused. Clearing focus on dismiss matters: the focus
        // listener fires only on a change, so without it a later tap on the field would not reopen
        // the dialog.
        if(textEditDialog == null)
        {
            textEditDialog = new TemplateTextEditDialog(this);
            textEditDialog.setCanceledOnTouchOutside(true);
            textEditDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    mTextModifyEditText.clearFocus();
                    WindowUtil.showSoftInput(MultiPhotoEditActivity.this, false);
                }
            });
            textEditDialog.setListener(this);
        }

        // The guard stops a second show when a button click and a focus gain both ask for the
        // dialog.
        if(!textEditDialog.isShowing())
        {
            // 设置默认弹框上的文字
            if(textItems != null && textIndex < textItems.size())
            {
                // The dialog is preset with the current item's text. If there are no text items,
                // it opens without a preset.
                textEditDialog.setEditText(textItems.get(textIndex).text);
            }
            textEditDialog.show();
        }
    }

    @OnClick(R.id.img_multi_photo_edit_close)
    public void onCloseClick()
    {
        // The prompt is created lazily. Its discard callback ends the activity without saving
        // fragment state.
        if(undoPrompt == null)
        {
            undoPrompt = new UndoTemplateEditPrompt(this);
            undoPrompt.setListener(this);
        }

        if(undoPrompt != null && !undoPrompt.isShowing())
        {
            undoPrompt.show();
        }
    }

    @OnClick(R.id.btn_multi_photo_edit_make)
    public void onMakeClick()
    {
        // Each created fragment writes its state to TemplateManager at its own index, and null
        // slots for images never opened are skipped. The casts truncate toward zero, for example a
        // translation of 12.7 becomes 12 and -3.9 becomes -3.
        if(imageFragments != null)
        {
            for(int i = 0; i < imageFragments.size(); i++)
            {
                ImageEditFragment fragment = imageFragments.get(i);
                if(fragment != null)
                {
                    // 保存图片的位移信息
                    TemplateManager.getInstance().updateAssetEditInfo(i, fragment.getImagePath(), (int)fragment.getTranslate().x, (int)fragment.getTranslate().y, (int)fragment.getRotation(), fragment.getScale());
                }
            }
        }

        // Finishing after the start means Back from MakeVideoActivity does not return here.
        startActivity(new Intent(this, MakeVideoActivity.class));
        finish();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The same save as onMakeClick runs on every resume. notifyDataSetChanged then rebinds
        // every thumbnail from imageItems. The whole block is skipped while no image has been
        // selected.
        if(imageFragments != null)
        {
            for(int i = 0; i < imageFragments.size(); i++)
            {
                ImageEditFragment fragment = imageFragments.get(i);
                if(fragment != null)
                {
                    // 保存图片的位移信息
                    TemplateManager.getInstance().updateAssetEditInfo(i, fragment.getImagePath(), (int)fragment.getTranslate().x, (int)fragment.getTranslate().y, (int)fragment.getRotation(), fragment.getScale());
                }
            }

            if(mImageRecyclerView.getAdapter() != null)
            {
                mImageRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @OnClick(R.id.txt_multi_photo_selector_img)
    public void onImageEditClick()
    {
        // switchTab ignores a click on the tab that is already shown.
        switchTab(imageTabIndex);
    }

    @OnClick(R.id.txt_multi_photo_selector_txt)
    public void onTextEditClick()
    {
        switchTab(textTabIndex);
    }

    @OnClick(R.id.btn_text_modify)
    public void onEditTextClick()
    {
        // The modify button opens the same dialog as a focus gain on the text field.
        showTextEditDialog();
    }

    @OnFocusChange(R.id.et_multi_photo_edit_text_modify)
    public void onEditTextFocusChange(View focusView, boolean hasFocus)
    {
        // Only a focus gain opens the dialog, so text is edited in the dialog rather than in
        // place; losing focus does nothing.
        if(hasFocus)
        {
            showTextEditDialog();
        }
    }

    @Override
    public void onTextConfirm(String text)
    {
        // A null result changes nothing.
        if(text == null)
        {
            return;
        }

        // The update happens only while textIndex is valid, and only that row of the text list is
        // rebound. The field below is updated regardless.
        if(textItems != null && textIndex < textItems.size())
        {
            // 更新文字内容
            TemplateManager.getInstance().updateText(textIndex, text);

            if(mTextRecyclerView.getAdapter() != null)
            {
                mTextRecyclerView.getAdapter().notifyItemChanged(textIndex);
            }
        }

        mTextModifyEditText.setText(text);
    }

    @Override
    public void onDiscard()
    {
        // The activity finishes without copying fragment state to TemplateManager.
        finish();
    }

    // 选中ImageIndex，编辑图片
    private void selectImageItem(int imageIndex)
    {
        // The call does nothing when there are no image items or the index is at or past the list
        // size.
        if(imageItems != null && imageIndex < imageItems.size())
        {
            if(imageFragments == null)
            {
                // The list is filled with nulls up front so that set(index) works for any valid
                // index. Its size is fixed from here on.
                imageFragments = new ArrayList<>(imageItems.size());
                for(int i = 0; i < imageItems.size(); i++)
                {
                    imageFragments.add(null);
                }
            }

            // The parameter shadows the field, so the field is qualified. The image adapter
            // compares positions against this field to place the selected mark.
            MultiPhotoEditActivity.this.imageIndex = imageIndex;
            ImageEditFragment fragment = imageFragments.get(imageIndex);
            // On the first visit a fragment is created for the index and added to the shared
            // container. Later visits reuse it through showFragment, so its edits carry over.
            if(fragment == null)
            {
                fragment = ImageEditFragment.newInstance(imageIndex);
                imageFragments.set(imageIndex, fragment);
                addFragment(R.id.fl_multi_photo_edit_image_container, fragment);
            }
            else
            {
                showFragment(fragment);
            }
        }
    }

    // 可替换图片素材列表Item
    class ImageItemAdapter extends RecyclerView.Adapter<ImageItemAdapter.ImageViewHolder>
    {
        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
        {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_edit_photo, viewGroup, false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder viewHolder, final int position)
        {
            // A null entry returns before any view in the holder is touched.
            TemplateManager.AssetEditInfo assedEditInfo = imageItems.get(position);
            if(assedEditInfo == null)
            {
                return;
            }

            // 加载预览图
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dpToPx(6.0F)));
            // Thumbnails skip Glide's memory cache, so each bind reloads from the disk cache or
            // the source. Corners are rounded to 6 dp.
            options.skipMemoryCache(true);    // set true not to cache
            options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            // The load goes through the soft reference and happens only while it still resolves.
            if(viewHolder.photoRef != null && viewHolder.photoRef.get() != null)
            {
                Glide.with(mImageRecyclerView).load(assedEditInfo.imagePath).apply(options).into(viewHolder.photoRef.get());
            }

            // 已选中状态
            viewHolder.selectedMark.setVisibility(position == imageIndex ? View.VISIBLE : View.GONE);
            // position is captured at bind time. Clicking the selected row does nothing. Any other
            // click switches the editor fragment and rebinds every row, so the mark moves and the
            // captured positions are refreshed.
            viewHolder.photoView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(position == imageIndex)
                    {
                        return;
                    }

                    selectImageItem(position);

                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount()
        {
            // The count is zero when there is no list, so nothing is bound.
            return imageItems != null ? imageItems.size() : 0;
        }

        @Override
        public void onViewRecycled(@NonNull ImageViewHolder holder)
        {
            super.onViewRecycled(holder);
            // Clearing a recycled row cancels its pending load, so a late result cannot land in a
            // view reused for another position.
            if(holder.photoRef != null && holder.photoRef.get() != null)
            {
                Glide.with(mImageRecyclerView).clear(holder.photoRef.get());
            }
        }

        /**
         * The holder keeps the thumbnail strongly for the click listener and through a soft
         * reference for Glide loads and clears.
         */
        class ImageViewHolder extends RecyclerView.ViewHolder
        {
            ImageView photoView = null;
            SoftReference<ImageView> photoRef = null;
            View selectedMark = null;

            public ImageViewHolder(View view)
            {
                super(view);
                photoView = view.findViewById(R.id.img_photo_content);
                photoRef = new SoftReference<>(photoView);

                selectedMark = view.findViewById(R.id.img_selected_mask);
            }
        }
    }

    // 选中TextIndex，编辑文字
    private void selectTextItem(int textIndex)
    {
        // Out-of-range indices and a missing list are ignored.
        if(textItems == null || textIndex >= textItems.size())
        {
            return;
        }

        // The text adapter compares positions against this field, and showTextEditDialog and
        // onTextConfirm use it as the item being edited.
        MultiPhotoEditActivity.this.textIndex = textIndex;

        // 显示该textItem的封面
        if(!TextUtils.isEmpty(textItems.get(textIndex).previewPath))
        {
            // The large preview uses no rounding, shows a placeholder while loading and skips the
            // memory cache. When previewPath is empty, the preview keeps whatever it showed
            // before.
            RequestOptions options = new RequestOptions();
            options.skipMemoryCache(true);    // set true not to cache
            options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            Glide.with(this).load(textItems.get(textIndex).previewPath).placeholder(R.drawable.ic_text_preview_placeholder).apply(options).into(mTextPreviewImgView);
        }
        // 显示当前TextItem的文字内容
        if(textItems.get(textIndex).text != null)
        {
            // setText does not give the field focus, so it does not open the dialog.
            mTextModifyEditText.setText(textItems.get(textIndex).text);
        }

        // 播放闪烁动画
        if(textAnimated != null && textIndex < textAnimated.size() && textAnimated.get(textIndex) == false)
        {
            // Each text item blinks only on its first selection. For example, item 0 blinks in
            // onCreate, then selecting 1, 0 and 1 blinks only the first 1. The flag is set even
            // when the animation is null.
            if(blinkAnimation != null)
            {
                mAnimMaskView.startAnimation(blinkAnimation);
            }

            textAnimated.set(textIndex, true);
        }
    }

    /**
     * This works like the image adapter, but it binds the text preview and label. Selecting a row
     * calls selectTextItem, which changes no fragment.
     */
    class TextItemAdapter extends RecyclerView.Adapter<TextItemAdapter.TextViewHolder>
    {
        @NonNull
        @Override
        public TextViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
        {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_edit_text, viewGroup, false);
            return new TextViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TextViewHolder viewHolder, final int position)
        {
            TemplateManager.TextItem templateTextItem = textItems.get(position);

            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dpToPx(6.0F)));
            options.skipMemoryCache(true);    // set true not to cache
            options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

            // 显示设计界面缩略图
            if(viewHolder.photoRef != null && viewHolder.photoRef.get() != null)
            {
                // The thumbnail has 6 dp rounded corners and skips the memory cache, and it loads
                // only while the soft reference resolves.
                Glide.with(mTextRecyclerView).load(templateTextItem.previewPath).apply(options).into(viewHolder.photoRef.get());
            }
            // 显示文字
            viewHolder.textView.setText(templateTextItem.text);
            // Only the row at textIndex shows the selected mark.
            viewHolder.selectedMark.setVisibility(position == textIndex ? View.VISIBLE : View.GONE);

            viewHolder.photoView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A click on the selected row is ignored. Any other click selects that row and
                    // rebinds all rows so the mark moves.
                    if(position == textIndex)
                    {
                        return;
                    }

                    selectTextItem(position);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount()
        {
            // The count is zero when there is no text list.
            return textItems != null ? textItems.size() : 0;
        }

        @Override
        public void onViewRecycled(@NonNull TextViewHolder holder)
        {
            super.onViewRecycled(holder);
            // Clearing a recycled row cancels its pending load before the view is reused.
            if(holder.photoRef != null && holder.photoRef.get() != null)
            {
                Glide.with(mTextRecyclerView).clear(holder.photoRef.get());
            }
        }

        /**
         * Like the image holder, but it also keeps the label that shows the item's text.
         */
        class TextViewHolder extends RecyclerView.ViewHolder
        {
            ImageView photoView = null;
            SoftReference<ImageView> photoRef = null;
            TextView textView = null;
            View selectedMark = null;

            public TextViewHolder(View view)
            {
                super(view);
                photoView = view.findViewById(R.id.img_txt_item_pre);
                photoRef = new SoftReference<>(photoView);

                textView = view.findViewById(R.id.txt_txt_item_pre);
                selectedMark = view.findViewById(R.id.img_txt_item_selected_mark);
            }
        }
    }

    // 切换Tab
    private void switchTab(int index)
    {
        // Re-selecting the shown tab returns early.
        if(index == selectedTabIndex)
        {
            return;
        }

        selectedTabIndex = index;

        // The selected state drives the tab labels' appearance. For index 1 (text), the image list
        // and image container become GONE, and the text list and text content become VISIBLE.
        mImageTxtView.setSelected(imageTabIndex == index);

        mTextTxtView.setSelected(textTabIndex == index);
        // 替换图片列表
        mImageRecyclerView.setVisibility(imageTabIndex == index ? View.VISIBLE : View.GONE);
        // 替换文本列表
        mTextRecyclerView.setVisibility(textTabIndex == index ? View.VISIBLE : View.GONE);
        // 图片编辑
        mImageContainerLayout.setVisibility(imageTabIndex == index ? View.VISIBLE : View.GONE);
        // 文字内容
        mTextContentLayout.setVisibility(textTabIndex == index ? View.VISIBLE : View.GONE);
    }
}
