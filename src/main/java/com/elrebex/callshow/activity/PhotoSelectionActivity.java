/*
 * Lets the user pick photos for the current template and shows them as a horizontal strip of
 * numbered thumbnails. The picked assets live in the TemplateManager singleton, not in this
 * activity. On start it copies the template's asset count and text parameters into
 * TemplateManager. Each pick goes through addAsset and each delete through removeAsset; both then
 * re-read the selected index, refresh the next button and redraw the strip. Tapping a thumbnail
 * opens SinglePhotoEditActivity for a result, and onActivityResult writes the returned path and
 * transform back into TemplateManager, while next moves on to MultiPhotoEditActivity and back asks
 * before discarding if any slot is filled.
 */
package com.elrebex.callshow.activity;

import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.util.DensityUtils;
import com.elrebex.callshow.util.WindowUtil;
import com.elrebex.callshow.manager.MediaEvent;
import com.elrebex.callshow.manager.TemplateManager;
import com.elrebex.callshow.model.TemplateModel;
import com.elrebex.callshow.ui.dialog.UndoTemplateEditPrompt;
import com.elrebex.callshow.ui.view.MediaSelectionView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.SoftReference;
import java.util.List;

public class PhotoSelectionActivity extends BaseFragmentActivity implements MediaSelectionView.OnMediaSelectListener, UndoTemplateEditPrompt.DiscardListener
{
    /**
     * Request code that lets onActivityResult pick out the single-photo editor's result from any
     * other.
     */
    private final static int REQUEST_CODE_SINGLE_PHOTO_SETTING = 3001;

    /**
     * These views are filled in by ButterKnife.bind in onCreate, stay null until then, and are set
     * back to null by the binding's unbind.
     */
    @BindView(R.id.ctrl_media_selection)
    MediaSelectionView mMediaSelectionCtrl = null;
    @BindView(R.id.txtView_upload_desc)
    TextView mUploadDescTxtView = null;
    @BindView(R.id.recyclerView_handle)
    RecyclerView mHandleRecyclerView = null;
    @BindView(R.id.btn_next)
    Button mNextBtn = null;
    // 选中小图的index
    private int selectedIndex = 0;

    /**
     * Created on the first back press that finds edits, then reused so later presses show the same
     * dialog.
     */
    private UndoTemplateEditPrompt undoPrompt = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        WindowUtil.setupWindow(this.getWindow());
        setContentView(R.layout.activity_photo_selection);
        // Must follow setContentView, because the bindings look the views up in the inflated
        // layout; touching the bound fields before this line would hit null.
        ButterKnife.bind(this);

        // 照片数量描述
        TemplateModel templateModel = TemplateManager.getInstance().getCurrentTemplate();
        // With no current template or no config, the description text and asset count are left
        // untouched, and the strip shows whatever TemplateManager already holds.
        if (templateModel != null)
        {
            TemplateModel.TemplateConfigBean templateConfigBean = templateModel.getConfig();
            if (templateConfigBean != null)
            {
                // 根据模板需要的照片数量做一些处理
                if (templateConfigBean.assets != null)
                {
                    // The size of the template's asset list becomes the slot count, so a config
                    // with 3 assets gives the description formatted with 3.
                    TemplateManager.getInstance().setAssetCount(templateConfigBean.assets.size());
                    mUploadDescTxtView.setText(String.format(getString(R.string.select_photo_desc), templateConfigBean.assets.size()));
                }
                // 文字模板信息
                List<TemplateModel.TemplateTextBean> textBeanList = templateConfigBean.textParam;
                if (textBeanList != null)
                {
                    for (TemplateModel.TemplateTextBean textBean : textBeanList)
                    {
                        // Each text parameter is handed to TemplateManager in list order, keyed by
                        // its idx.
                        TemplateManager.getInstance().setTextParam(textBean.idx, textBean.text, textBean.bgImgUrl);
                    }
                }
            }
        }

        mMediaSelectionCtrl.setListener(this);

        // The selection is read from TemplateManager rather than kept locally. Next is enabled
        // only when the index is -1, a value no thumbnail position equals, so then no thumbnail is
        // highlighted.
        selectedIndex = TemplateManager.getInstance().getSelectedIndex();
        mNextBtn.setEnabled(-1 == selectedIndex);

        // Handle RecyclerView
        initRecyclerView();
    }

    private void initRecyclerView()
    {
        // Horizontal strip with 2dp gaps left and right of each thumbnail and none above or below.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHandleRecyclerView.setLayoutManager(layoutManager);
        mHandleRecyclerView.setAdapter(new ThumbnailAdapter());
        mHandleRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
            {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(DensityUtils.dpToPx(2.0f), DensityUtils.dpToPx(0.0f), DensityUtils.dpToPx(2.0f), DensityUtils.dpToPx(0.0f));
            }
        });
    }

    @OnClick(R.id.btn_next)
    public void onNextClick()
    {
        openMultiPhotoEdit();
    }

    public void openSinglePhotoEdit(int index)
    {
        // 打开照片调整
        Intent intent = new Intent(this, SinglePhotoEditActivity.class);
        // The slot index travels under the same extra key that SinglePhotoEditActivity reads and
        // echoes back in its result, so onActivityResult knows which slot to update.
        intent.putExtra("EXTRA_TEMPLATE_ASSET_EDIT_INDEX", index);
        startActivityForResult(intent, REQUEST_CODE_SINGLE_PHOTO_SETTING);
    }

    public void openMultiPhotoEdit()
    {
        // 打开多图编辑界面
        Intent intent = new Intent(this, MultiPhotoEditActivity.class);
        startActivity(intent);

        // Finishing takes this screen off the back stack, so leaving the multi-photo editor does
        // not return here.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理编辑过的
        if (REQUEST_CODE_SINGLE_PHOTO_SETTING == requestCode && RESULT_OK == resultCode)
        {
            if (data != null)
            {
                // Missing extras fall back to index -1, rotation 0 and scale 1.
                int idx = data.getIntExtra("EXTRA_TEMPLATE_ASSET_EDIT_INDEX", -1);
                String path = data.getStringExtra("EXTRA_TEMPLATE_IMAGE_PATH");
                PointF translate = data.getParcelableExtra("EXTRA_TEMPLATE_IMAGE_TRANSLATE_PARAM");
                float rotation = data.getFloatExtra("EXTRA_TEMPLATE_IMAGE_ROTATE_PARAM", 0.0f);
                float scale = data.getFloatExtra("EXTRA_TEMPLATE_IMAGE_SCALE_PARAM", 1.0f);

                // Picker marks are swapped only when the slot already had an image and the editor
                // returned a different path. If slot 2 changes from a.jpg to b.jpg, a.jpg is
                // unmarked and b.jpg marked; an unchanged path leaves the marks alone.
                TemplateManager.AssetEditInfo oldEditInfo = TemplateManager.getInstance().getAssetEditInfo(idx);
                // 如果选择的是其他的照片
                if (oldEditInfo != null && !oldEditInfo.imagePath.equals(path))
                {
                    // 去掉原来的选择
                    mMediaSelectionCtrl.updateSelection(oldEditInfo.imagePath, false);
                    // 更新选择的小图
                    mMediaSelectionCtrl.updateSelection(path, true);
                }

                // Translation and rotation are cast to int, so 12.7px becomes 12 and 45.9 degrees
                // becomes 45, while scale keeps its fraction.
                TemplateManager.getInstance().updateAssetEditInfo(idx, path, (int) translate.x, (int) translate.y, (int) rotation, scale);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Redraws the strip on every return to this screen, so changes made to TemplateManager
        // while another activity was on top, such as an edited slot, appear.
        if (mHandleRecyclerView.getAdapter() != null)
        {
            mHandleRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onMediaChosen(MediaEvent.MediaEventPayload payload)
    {
        // The UI changes only when TemplateManager accepts the path; a rejected add leaves the
        // picker mark, strip and next button as they were.
        if (TemplateManager.getInstance().addAsset(payload.path))
        {
            // 更新当前选中的框框
            selectedIndex = TemplateManager.getInstance().getSelectedIndex();
            mNextBtn.setEnabled(-1 == selectedIndex);
            if (mHandleRecyclerView.getAdapter() != null)
            {
                mHandleRecyclerView.getAdapter().notifyDataSetChanged();
            }
            // 滑到选中的框框的位置
            mHandleRecyclerView.scrollToPosition(selectedIndex);
            mMediaSelectionCtrl.updateSelection(payload.path, true);
        }
    }

    @OnClick(R.id.rl_back)
    public void onBackClick()
    {
        // One non-null entry counts as an edit. A list of all nulls, or no list at all, closes the
        // screen at once.
        List<TemplateManager.AssetEditInfo> assetEditInfoList = TemplateManager.getInstance().getAssetEditInfoList();
        boolean isEdited = false;
        if (assetEditInfoList != null)
        {
            for (int i = 0; i < assetEditInfoList.size(); ++i)
            {
                if (assetEditInfoList.get(i) != null)
                {
                    isEdited = true;
                    break;
                }
            }
        }

        if (isEdited)
        {
            if (undoPrompt == null)
            {
                undoPrompt = new UndoTemplateEditPrompt(this);
                undoPrompt.setListener(this);
            }
            // The isShowing check keeps a repeated back press from calling show on a dialog
            // already on screen.
            if (undoPrompt != null && !undoPrompt.isShowing())
            {
                undoPrompt.show();
            }

            return;
        }

        finish();
    }

    @Override
    public void onDiscard()
    {
        finish();
    }

    /**
     * Keeps no list of its own: the item count and every bind read TemplateManager's asset list,
     * so a change there shows only after notifyDataSetChanged.
     */
    class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbViewHolder>
    {
        @Override
        public void onBindViewHolder(@NonNull ThumbViewHolder holder, int position)
        {
            List<TemplateManager.AssetEditInfo> assetEditInfoList = TemplateManager.getInstance().getAssetEditInfoList();
            // A missing list or a position past its end gets no delete button and skips the rest
            // of the bind.
            if (assetEditInfoList == null || position >= assetEditInfoList.size())
            {
                holder.deleteButton.setVisibility(View.GONE);
                return;
            }

            // 是否是选中的小图
            holder.selectedMask.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
            // 图片顺序index
            holder.indexText.setText(String.valueOf(position + 1));
            // A null entry is an empty slot. It keeps its number and highlight but shows no delete
            // button and loads no image.
            final TemplateManager.AssetEditInfo assetEditInfo = assetEditInfoList.get(position);
            if (assetEditInfo == null)
            {
                holder.deleteButton.setVisibility(View.GONE);
                return;
            }

            holder.deleteButton.setVisibility(View.VISIBLE);
            // Thumbnails get 6dp rounded corners and skip Glide's memory cache, so each bind loads
            // from the disk cache or the file.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dpToPx(6.0f)));
            options.skipMemoryCache(true);
            options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            // The image is loaded only while the soft reference still holds the view.
            if (holder.thumbnailRef != null && holder.thumbnailRef.get() != null)
            {
                Glide.with(mHandleRecyclerView).load(assetEditInfo.imagePath).apply(options).into(holder.thumbnailRef.get());
            }
            // 截图点击
            holder.thumbnail.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The slot is re-checked at tap time, so a slot that is empty when tapped does
                    // not open the editor.
                    TemplateManager.AssetEditInfo editInfo = TemplateManager.getInstance().getAssetEditInfo(position);
                    if (editInfo == null) return;
                    openSinglePhotoEdit(position);
                }
            });
            // 截图删除
            holder.deleteButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // After removal the selected index is re-read, the next button and strip are
                    // refreshed, the strip is scrolled to the index, and the picker mark for the
                    // removed image's path, taken from the entry captured at bind time, is
                    // cleared.
                    TemplateManager.getInstance().removeAsset(position);
                    selectedIndex = TemplateManager.getInstance().getSelectedIndex();
                    mNextBtn.setEnabled(-1 == selectedIndex);
                    notifyDataSetChanged();

                    mHandleRecyclerView.scrollToPosition(selectedIndex);
                    mMediaSelectionCtrl.updateSelection(assetEditInfo.imagePath, false);
                }
            });
        }

        @Override
        public int getItemCount()
        {
            List<TemplateManager.AssetEditInfo> assetEditInfoList = TemplateManager.getInstance().getAssetEditInfoList();
            if (assetEditInfoList != null)
            {
                // The count follows TemplateManager's list with nulls included, so empty slots
                // still show as numbered cells.
                return assetEditInfoList.size();
            }

            return 0;
        }

        @NonNull
        @Override
        public ThumbViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thumbnail, parent, false);
            return new ThumbViewHolder(view);
        }

        @Override
        public void onViewRecycled(@NonNull ThumbViewHolder holder)
        {
            super.onViewRecycled(holder);
            // Clearing the Glide request on recycle stops a late load from landing in a view
            // already reused for another position.
            if (holder.thumbnailRef != null && holder.thumbnailRef.get() != null)
            {
                Glide.with(mHandleRecyclerView).clear(holder.thumbnailRef.get());
            }
        }

        /**
         * Holds the item views. The thumbnail is kept both directly, for its click listener, and
         * through a soft reference that the adapter uses for Glide loads and clears.
         */
        class ThumbViewHolder extends RecyclerView.ViewHolder
        {
            ImageView thumbnail = null;
            SoftReference<ImageView> thumbnailRef = null;
            View selectedMask = null;
            TextView indexText = null;
            ImageView deleteButton = null;

            public ThumbViewHolder(View itemView)
            {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.imgview_thumbnail);
                selectedMask = itemView.findViewById(R.id.mask_selected);
                thumbnailRef = new SoftReference<>(thumbnail);
                indexText = itemView.findViewById(R.id.txtView_index);
                deleteButton = itemView.findViewById(R.id.imgview_delete);
            }
        }
    }
}
