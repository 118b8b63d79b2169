/*
 * Delete screen for local materials. It receives the list from the intent extra set by
 * LocalActivity, shows it in a two-column staggered grid, and lets the user mark items by tapping
 * each tile's delete icon. Marked tiles vanish from the grid at once, but their IDs are only
 * collected in mDeleteList. Nothing is removed from storage until the confirm button clears the
 * related publish settings and deletes each material's directory. Back finishes without touching
 * storage.
 */
package com.elrebex.callshow.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.manager.CallShowManager;
import com.elrebex.callshow.manager.DataCleanManager;
import com.elrebex.callshow.model.MaterialModel;
import com.elrebex.callshow.util.AppUtil;
import com.elrebex.callshow.util.PathUtil;
import com.elrebex.callshow.util.ScreenUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class LocalDeleteActivity extends BaseFragmentActivity {
    @BindView(R.id.recyv_local_delete_list)
    RecyclerView mRecyclerView = null;

    /**
     * Null until onCreate reads the extra, and it stays null if the intent lacks it; the adapter
     * then shows no tiles.
     */
    private List<MaterialModel> mMaterialList = null;
    /**
     * Created on the first tile tap; null means nothing was marked, which onOkClick treats the
     * same as an empty list.
     */
    private List<Long> mDeleteList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_local_delete);
        ButterKnife.bind(this);

        if (getIntent() != null) {
            mMaterialList = (List<MaterialModel>) getIntent().getSerializableExtra("EXTRA_MATERIAL_LIST");
        }
        initRecyclerView();
    }

    @OnClick(R.id.imgv_local_delete_back)
    public void onBackClick() {
        mRecyclerView.removeAllViews();
        finish();
    }

    @OnClick(R.id.imgv_local_delete_ok)
    public void onOkClick() {
        if (mDeleteList != null && !mDeleteList.isEmpty()) {
            for (long materialId : mDeleteList) {
                // 如果被删素材是设置中的默认素材 则将设置中素材清除
                if (materialId == CallShowManager.getInstance().getAllPublishMaterialID()) {
                    CallShowManager.getInstance().removeAllPublishMaterialID();
                }

                // 删除设置的素材信息
                CallShowManager.getInstance().removeSpecialPublishInfo(materialId);

                // 删除素材资源文件
                DataCleanManager.deleteFilesByDirectory(PathUtil.getSpecialMaterialDir(materialId));
            }
        }

        mRecyclerView.removeAllViews();
        finish();
    }

    private void initRecyclerView() {
        // 设置瀑布流布局管理器
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(new DeleteItemAdatper());
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(ScreenUtil.dp2px(1), ScreenUtil.dp2px(4), ScreenUtil.dp2px(0), ScreenUtil.dp2px(4));
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    class DeleteItemAdatper extends RecyclerView.Adapter<DeleteItemAdatper.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_material, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // Guards against binding a position that no longer exists after tiles were removed
            // from the list.
            if (mMaterialList == null || position >= mMaterialList.size()) {
                return;
            }

            final MaterialModel item = mMaterialList.get(position);
            // 由于是瀑布流 每个item固定宽高 宽：高=9：16
            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtil.dp2px(162), ScreenUtil.dp2px(288));
            holder.itemView.setLayoutParams(layoutParams);

            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dp2px(4)));
            // Memory and disk caching are both turned off, so every bind loads the preview again
            // from its source.
            options.skipMemoryCache(true);
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
            // The preview is loaded as a GIF only while the soft reference still holds the view.
            if (holder.mImageViewReference != null && holder.mImageViewReference.get() != null) {
                Glide.with(mRecyclerView).asGif().load(item.getPreviewImageUrl()).apply(options).into(holder.mImageViewReference.get());
            }

            holder.mDeleteImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position used below is the one captured at bind time; the range notify
                    // rebinds the later tiles so their listeners get the shifted positions.
                    if (mDeleteList == null) {
                        mDeleteList = new ArrayList<>();
                    }
                    mDeleteList.add(item.getMaterialID());

                    mMaterialList.remove(item);
                    // Example: with 5 items, removing index 1 leaves 4, so the next call rebinds 4
                    // - 1 = 3 tiles, at indices 1 to 3.
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, mMaterialList.size() - position);
                }
            });
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            super.onViewRecycled(holder);
            // Cancels or clears any Glide load on the recycled view so it does not show another
            // item's preview.
            if (holder.mImageViewReference != null && holder.mImageViewReference.get() != null) {
                Glide.with(mRecyclerView).clear(holder.mImageViewReference.get());
            }
        }

        @Override
        public int getItemCount() {
            return mMaterialList != null? mMaterialList.size(): 0;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ConstraintLayout mMaskLayout = null;
            ImageView mDeleteImgView = null;
            ImageView mImageView = null;
            /**
             * Glide calls go through this reference and are skipped when it is empty.
             */
            SoftReference<ImageView> mImageViewReference = null;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                mMaskLayout = itemView.findViewById(R.id.clayout_material_item_mask);
                // On this screen every tile shows the mask layer that carries the delete icon.
                mMaskLayout.setVisibility(View.VISIBLE);
                mDeleteImgView = itemView.findViewById(R.id.imgv_material_item_delete);
                mImageView = itemView.findViewById(R.id.imgv_material_item);
                mImageViewReference = new SoftReference<>(mImageView);
            }
        }
    }
}
