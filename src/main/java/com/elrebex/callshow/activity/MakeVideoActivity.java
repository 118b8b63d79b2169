/*
 * Submits a video-making task and shows its progress, while a three-column staggered grid below
 * shows recommended materials. onCreate builds the grid, looks up the recommended category, starts
 * a 3-second timer that polls progress on the UI thread, then submits the task under a random
 * UUID. TemplateManager callbacks store progressId and progressTotal and update the bar and text;
 * polling does nothing until a queued callback supplies a non-zero total. MaterialDataManager
 * pages arrive in onPageDataArrived, which appends them, moves on past empty pages, and once no
 * page is left appends locally cached materials a single time. Tapping a thumbnail opens
 * CallShowActivity with the whole list.
 */
package com.elrebex.callshow.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.fragment.CallShowFragment;
import com.elrebex.callshow.util.DensityUtils;
import com.elrebex.callshow.util.FileUtil;
import com.elrebex.callshow.util.PathUtil;
import com.elrebex.callshow.util.TimeFormatter;
import com.elrebex.callshow.util.AppUtil;
import com.elrebex.callshow.api.Api;
import com.elrebex.callshow.api.ApiListener;
import com.elrebex.callshow.manager.MaterialDataManager;
import com.elrebex.callshow.manager.TemplateManager;
import com.elrebex.callshow.model.CategoryModel;
import com.elrebex.callshow.model.MaterialModel;
import com.elrebex.callshow.response.BaseResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class MakeVideoActivity extends BaseFragmentActivity implements TemplateManager.MakeTaskListener, MaterialDataManager.MaterialDataCallback {
    @BindView(R.id.pb_make_progress)
    ProgressBar mMakeProgressBar = null;
    @BindView(R.id.txt_make_progress)
    TextView mMakeTxtView = null;
    @BindView(R.id.rv_recommend_list)
    RecyclerView mRecommendRecyView = null;

    /**
     * Created by the first appendMaterials call; the adapter is attached only after that, so it
     * never reads a null list.
     */
    private List<MaterialModel> materials = null;
    private long categoryId = 0;
    /**
     * Last page requested; incremented before each follow-up request, unlike the template pager.
     */
    private int pageNumber = 1;
    /**
     * True while a category page request is outstanding; onScrolled returns early in that case.
     */
    private boolean loadingMore = false;
    /**
     * Ensures the locally cached materials are appended at most once after the server pages run
     * out.
     */
    private boolean allMaterialsShown = false;
    /**
     * Random id for the make task; refreshProgress does nothing while it is empty.
     */
    private String taskId;
    /**
     * Cancelled when the task finishes or the activity is destroyed, which stops polling.
     */
    private Timer refreshTimer = null;

    // 任务进度Id
    private long progressId = 0;
    // 制作总进度
    private long progressTotal = 0;

    private void setupRecyclerView() {
        // Three vertical columns whose items may differ in height.
        mRecommendRecyView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        mRecommendRecyView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 5dp on every side, so neighbouring items sit 10dp apart.
                outRect.set(DensityUtils.dpToPx(5), DensityUtils.dpToPx(5), DensityUtils.dpToPx(5), DensityUtils.dpToPx(5));
            }
        });
        mRecommendRecyView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // True at the bottom of the list; for example range 2000, extent 800 and offset
                // 1200 give 2000 ≥ 2000.
                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                    if (loadingMore) {
                        return;
                    }

                    // The page counter is raised before the request, so the results land in
                    // onPageDataArrived for the new page.
                    if (MaterialDataManager.getInstance().hasNextPage(categoryId, pageNumber)) {
                        ++pageNumber;
                        loadingMore = true;
                        MaterialDataManager.getInstance().getCategoryDatas(categoryId, pageNumber, MakeVideoActivity.this);
                    } else {
                        if (!allMaterialsShown) {
                            List<MaterialModel> cachedMaterials = getCachedMaterials();
                            // The cached list holds only what getLocalDatas passed back before it
                            // returned, so an empty result leaves allMaterialsShown false and a
                            // later scroll tries again.
                            if (cachedMaterials != null && !cachedMaterials.isEmpty()) {
                                appendMaterials(cachedMaterials);
                                allMaterialsShown = true;
                            }
                        }
                    }
                }
            }
        });
    }

    private void refreshProgress() {
        // progressTotal stays 0 until onMakeQueued has run, so polling waits for the first queued
        // report.
        if (!TextUtils.isEmpty(taskId) && progressTotal != 0) {
            TemplateManager.getInstance().queryMakeProgress(taskId, progressId, progressTotal, this);
        }
    }

    @OnClick(R.id.iv_close)
    public void onCloseClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtil.setStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_make_video);
        ButterKnife.bind(this);

        setupRecyclerView();

        // 获取默认推荐分类，并获取素材列表
        loadDefaultCategory();

        // 定时刷新进度
        refreshTimer = new Timer();
        // First run with no delay, then every 3000 ms; TimerTask runs on the timer's own thread,
        // so the work is posted to the UI thread.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshProgress();
                    }
                });
            }
        }, 0, 3000);

        // 提交制作请求
        taskId = UUID.randomUUID().toString();
        // Results return through the MakeTaskListener methods of this activity.
        TemplateManager.getInstance().submitMakeTask(taskId, this);
    }

    // 默认推荐分类是分类列表中名为“推荐”的分类，与首页的推荐页相同
    private void loadDefaultCategory() {
        Api.getInstance().getCategoryList().subscribe(new ApiListener<BaseResponse<List<CategoryModel>>>() {
            @Override
            public void onNext(BaseResponse<List<CategoryModel>> response) {
                // A null, failed or data-less response leaves categoryId at 0, and no materials
                // are requested.
                if (response == null || !response.isSucceed() || response.getData() == null) {
                    return;
                }
                // The loop does not stop at a match, so if several categories carry the name, the
                // last one wins.
                for (CategoryModel model : response.getData()) {
                    if (getString(R.string.home_tabbar_recommend).equals(model.getCategoryName())) {
                        categoryId = model.getCategoryID();
                    }
                }
                // 0 means no category matched the localized recommend name.
                if (categoryId != 0) {
                    pageNumber = 1;
                    // The flag is raised so bottom-scroll events don't request pages while the
                    // first one loads.
                    loadingMore = true;
                    MaterialDataManager.getInstance().getCategoryDatas(categoryId, pageNumber, MakeVideoActivity.this);
                }
            }
        });
    }

    // 缓存的素材即已下载到本地的素材
    private List<MaterialModel> getCachedMaterials() {
        // Filled only through the callback below; onFailed leaves it empty.
        final List<MaterialModel> cachedMaterials = new ArrayList<>();
        MaterialDataManager.getInstance().getLocalDatas(new MaterialDataManager.MaterialDataCallback() {
            @Override
            public void onPageDataArrived(List<MaterialModel> pageData) {
                cachedMaterials.addAll(pageData);
            }

            @Override
            public void onFailed(String message) {
            }
        });
        return cachedMaterials;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    private void appendMaterials(List<MaterialModel> materialList) {
        // Lazily created here so both server pages and cached materials share one list.
        if (materials == null) {
            materials = new ArrayList<>();
        }
        int start = materials.size();
        materials.addAll(materialList);

        // The first batch attaches the adapter; later batches notify only the new range, e.g. 12
        // existing plus 6 new inserts positions 12 to 17.
        if (mRecommendRecyView.getAdapter() == null) {
            mRecommendRecyView.setAdapter(new MaterialAdapter());
        } else {
            mRecommendRecyView.getAdapter().notifyItemRangeInserted(start, materialList.size());
        }
    }

    public void openCallShow(int pos) {
        Intent intent = new Intent(this, CallShowActivity.class);
        // Passes the page reached so far along with the full list and the category as usage
        // parameter.
        intent.putExtra("EXTRA_PAGE_NUMBER", pageNumber);
        intent.putExtra("EXTRA_MATERIAL_USAGE_TYPE", MaterialDataManager.MATERIAL_USAGE_CATEGORY);
        intent.putExtra("EXTRA_MATERIAL_USAGE_PARAM", String.valueOf(categoryId));
        intent.putExtra("EXTRA_MATERIAL_LIST", (Serializable) materials);
        intent.putExtra("EXTRA_MATERIAL_POSITION", pos);
        startActivity(intent);
    }


    @Override
    public void onMakeProgress(long progressId, String id, int progress) {
        mMakeProgressBar.setVisibility(View.VISIBLE);
        // Scales the reported value by a tenth: 50 becomes 5 and 100 becomes 10.
        int totalProgress = (int)(progress * 10f / 100);
        mMakeProgressBar.setProgress(totalProgress);
        mMakeTxtView.setText(getString(R.string.in_making));
    }

    @Override
    public void onMakeQueued(long progressId, String id, long total, long deadline) {
        // Stored so refreshProgress can query this task on later timer ticks.
        this.progressId = progressId;
        this.progressTotal = total;

        // 排队期间进度每次增加5，最多到90
        int currentProgress = mMakeProgressBar.getProgress();
        // Each queued report adds 5 below 90: 85 becomes 90, and 90 stays 90.
        if (currentProgress < 90) {
            currentProgress += 5;
        }
        mMakeProgressBar.setProgress(currentProgress);

        // 显示预估剩余时间
        long timeSpace = deadline - System.currentTimeMillis();
        // A deadline already passed shows zero remaining time rather than a negative one.
        if (timeSpace < 0) {
            timeSpace = 0;
        }
        mMakeTxtView.setText(String.format(getString(R.string.in_making_queue), TimeFormatter.format(timeSpace)));
    }

    @Override
    public void onMakeFinished(long progressId, String id, boolean success, MaterialModel model) {
        // Stops polling once a final result has arrived.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        mMakeProgressBar.setVisibility(View.GONE);
        if (success) {
            mMakeTxtView.setText(R.string.done_making);

            // 显示制作完成的视频
            CallShowFragment fragment = CallShowFragment.createInstance(model, -1, 31);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fl_video_container, fragment);
            // Allows the commit even after state was saved, at the cost of losing the fragment if
            // the activity is restored.
            transaction.commitAllowingStateLoss();
        } else {
            mMakeTxtView.setText(R.string.make_failed);
        }
    }

    @Override
    public void onPageDataArrived(List<MaterialModel> materialList) {
        // Cleared first so the follow-up request below and later scroll events are not blocked.
        loadingMore = false;
        if (!materialList.isEmpty()) {
            appendMaterials(materialList);

        } else {
            // An empty page moves straight on to the next one without waiting for another scroll.
            if (MaterialDataManager.getInstance().hasNextPage(categoryId, pageNumber)) {
                ++pageNumber;
                loadingMore = true;
                MaterialDataManager.getInstance().getCategoryDatas(categoryId, pageNumber, this);
            } else {
                if (!allMaterialsShown) {
                    List<MaterialModel> cachedMaterials = getCachedMaterials();
                    if (cachedMaterials != null && !cachedMaterials.isEmpty()) {
                        appendMaterials(cachedMaterials);
                        allMaterialsShown = true;
                    }
                }
            }
        }
    }

    @Override
    public void onFailed(String errMsg) {
        // Cleared so a later scroll to the bottom can issue another request.
        loadingMore = false;
        Toast.makeText(this, R.string.loading_failed, Toast.LENGTH_SHORT).show();
    }

    class MaterialAdapter extends RecyclerView.Adapter<MaterialAdapter.MaterialViewHolder> {

        class MaterialViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail = null;
            /**
             * Loads and clears go through this reference and are skipped once it no longer holds
             * the view.
             */
            SoftReference<ImageView> thumbnailRef = null;

            public MaterialViewHolder(View itemView) {
                super(itemView);

                thumbnail = itemView.findViewById(R.id.img_video_thumbnail);
                thumbnailRef = new SoftReference<>(thumbnail);
            }
        }

        @NonNull
        @Override
        public MaterialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_material, parent, false);
            return new MaterialViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MaterialViewHolder holder, int position) {
            MaterialModel model = materials.get(position);

            // 调整宽高
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtils.dpToPx(114), DensityUtils.dpToPx(206));
            holder.itemView.setLayoutParams(layoutParams);

            // 加载预览图
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dpToPx(4)));
            requestOptions.skipMemoryCache(true);
            requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            if (holder.thumbnailRef != null && holder.thumbnailRef.get() != null) {
                // A downloaded preview file takes priority over the remote preview URL.
                String localPath = PathUtil.getMaterialPreviewFile(model.getMaterialID());
                if (FileUtil.isFileExist(localPath)) {
                    Glide.with(mRecommendRecyView).load(localPath).apply(requestOptions).into(holder.thumbnailRef.get());
                } else {
                    Glide.with(mRecommendRecyView).load(model.getPreviewImageUrl()).apply(requestOptions).into(holder.thumbnailRef.get());
                }
            }

            // The position captured at bind time is what openCallShow receives.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCallShow(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return materials.size();
        }

        @Override
        public void onViewRecycled(@NonNull MaterialViewHolder holder) {
            super.onViewRecycled(holder);

            if (holder.thumbnailRef != null && holder.thumbnailRef.get() != null) {
                // Clearing the recycled view cancels any pending load into it.
                Glide.with(mRecommendRecyView).clear(holder.thumbnailRef.get());
            }
        }
    }
}
