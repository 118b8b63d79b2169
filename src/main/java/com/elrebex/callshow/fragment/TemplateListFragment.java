/*
 * Shows one category's templates as a two-column staggered grid of rounded thumbnails, loading
 * further pages as the user scrolls to the bottom. initData resets paging and creates the
 * templates list, and initView binds the views, builds the grid and requests the first page when
 * arguments are present; the adapter and the load callback both use that list. Each returned page
 * is appended and the adapter is told the inserted range, while the loading flag keeps one request
 * in flight at a time. Tapping a thumbnail passes the whole list, the next page number and the
 * position to CallShowTemplateActivity.
 */
package com.elrebex.callshow.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.callshow.R;
import com.elrebex.callshow.activity.CallShowTemplateActivity;
import com.elrebex.callshow.util.DensityUtils;
import com.elrebex.callshow.manager.TemplateManager;
import com.elrebex.callshow.model.TemplateModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class TemplateListFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView = null;

    /**
     * Stays 0 until read from the arguments in initView.
     */
    private long categoryId = 0;
    /**
     * Next page to request; it advances only when a page returns items, so an empty page is
     * requested again on the next scroll to the bottom.
     */
    private int pageNumber = 1;
    /**
     * True while a request is outstanding.
     */
    private boolean loading = false;
    private List<TemplateModel> templates = null;

    private void setupRecyclerView() {
        // 第一个参数表示瀑布流的列数，第二个参数是方向（竖直）
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(new TemplateListAdapter());

        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Each item gets 1dp on the left, 4dp above and below, and nothing on the right.
                outRect.set(DensityUtils.dpToPx(1), DensityUtils.dpToPx(4), DensityUtils.dpToPx(0), DensityUtils.dpToPx(4));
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

                // Extent plus offset reaching the range means the bottom is in view, e.g. extent
                // 800 plus offset 1200 against range 2000 triggers a load; this fires on every
                // scroll event there, so loadNextPage must ignore repeats.
                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) { //滑动到底部
                    loadNextPage();
                }
            }
        });

    }

    private void loadNextPage() {
        if (loading) {
            return;
        }

        loading = true;
        TemplateManager.getInstance().loadTemplates(categoryId, pageNumber, new TemplateManager.TemplateListCallback() {
            @Override
            public void onTemplatesLoaded(List<TemplateModel> templateModels) {
                // Empty pages change nothing; otherwise items are appended after the old end, e.g.
                // 20 existing plus 10 new inserts positions 20 to 29, and the page number moves
                // on.
                if (!templateModels.isEmpty()) {
                    int oldSize = templates.size();
                    templates.addAll(templateModels);
                    mRecyclerView.getAdapter().notifyItemRangeInserted(oldSize, templateModels.size());
                    pageNumber++;
                }
                loading = false;
            }

            @Override
            public void onTemplatesLoadFailed(String errorMessage) {
                // A failure only clears the flag, so the same page is tried again on the next
                // scroll to the bottom.
                loading = false;
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        pageNumber = 1;
        loading = false;
        templates = new ArrayList<>();
    }

    @Override
    public void initView() {
        super.initView();
        ButterKnife.bind(this, mContentView);
        setupRecyclerView();

        // Without arguments categoryId stays 0 and no page is requested.
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getLong("EXTRA_CATEGORY_ID");
            loadNextPage();
        }
    }

    @Override
    public int layoutResID() {
        return R.layout.fragment_template_list;
    }

    public static TemplateListFragment newInstance(long categoryId) {
        Bundle bundle = new Bundle();
        bundle.putLong("EXTRA_CATEGORY_ID", categoryId);
        TemplateListFragment templateListFragment = new TemplateListFragment();
        templateListFragment.setArguments(bundle);
        return templateListFragment;
    }

    public void openTemplateActivity(int position) {
        Intent intent = new Intent(getContext(), CallShowTemplateActivity.class);
        intent.putExtra("EXTRA_CATEGORY_ID", categoryId);
        intent.putExtra("EXTRA_PAGE_NUMBER", pageNumber);
        // The cast works because templates is the ArrayList made in initData; pageNumber here is
        // the next page not yet loaded.
        intent.putExtra("EXTRA_TEMPLATE_LIST", (Serializable) templates);
        intent.putExtra("EXTRA_TEMPLATE_POSITION", position);
        getContext().startActivity(intent);
    }

    class TemplateListAdapter extends RecyclerView.Adapter<TemplateListAdapter.TemplateViewHolder> {

        @NonNull
        @Override
        public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_templatelist, parent, false);
            return new TemplateViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull TemplateViewHolder holder, int position) {
            final TemplateModel model = templates.get(position);

            // Each cell is forced to 162dp by 288dp.
            holder.itemView.setLayoutParams(new FrameLayout.LayoutParams(DensityUtils.dpToPx(162), DensityUtils.dpToPx(288)));

            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dpToPx(4)));
            requestOptions.skipMemoryCache(true);
            requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            // A load is started only when the image view is still reachable and the template has
            // an image URL; otherwise no request is made.
            if (holder.thumbnailRef != null && holder.thumbnailRef.get() != null && !TextUtils.isEmpty(model.showImageUrl)) {
                Glide.with(mRecyclerView).load(model.showImageUrl).apply(requestOptions).into(holder.thumbnailRef.get());
            }

            holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position bound here is used as the index into templates when the cell is
                    // tapped.
                    openTemplateActivity(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return templates.size();
        }

        @Override
        public void onViewRecycled(@NonNull TemplateViewHolder holder) {
            super.onViewRecycled(holder);
            // Clears the thumbnail's Glide load so a recycled cell does not receive an image meant
            // for an earlier item.
            if (holder.thumbnailRef != null && holder.thumbnailRef.get() != null) {
                Glide.with(mRecyclerView).clear(holder.thumbnailRef.get());
            }
        }

        /**
         * Caches the thumbnail view, plus a soft reference to it that is used as the Glide target.
         */
        class TemplateViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnailView = null;
            SoftReference<ImageView> thumbnailRef = null;

            public TemplateViewHolder(View itemView) {
                super(itemView);
                thumbnailView = itemView.findViewById(R.id.thumbnailImg);
                thumbnailRef = new SoftReference<ImageView>(thumbnailView);
            }
        }
    }
}
