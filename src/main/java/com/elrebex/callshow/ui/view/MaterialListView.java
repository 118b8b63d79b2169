/*
 * Shows call-show materials in a two-column staggered grid and pages them in from
 * MaterialDataManager. setMaterialData picks the usage (category, search, collection or local) and
 * its parameter, empties the list and requests page 1; scrolling to the bottom requests the next
 * page for every usage but local. One request runs at a time, and only the latest callback may add
 * rows, so replies to a replaced request are ignored. The first page's outcome is reported to
 * OnMaterialListener, and tapping a row opens CallShowActivity with the whole list, the position
 * and the paging state.
 */
package com.elrebex.callshow.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.callshow.R;
import com.elrebex.callshow.activity.CallShowActivity;
import com.elrebex.callshow.manager.CallShowManager;
import com.elrebex.callshow.manager.ContactManager;
import com.elrebex.callshow.manager.MaterialDataManager;
import com.elrebex.callshow.model.MaterialModel;
import com.elrebex.callshow.util.FileUtil;
import com.elrebex.callshow.util.PathUtil;
import com.elrebex.callshow.util.ScreenUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class MaterialListView extends FrameLayout
{
    private final String TAG = this.getClass().getName();

    @BindView(R.id.recyv_material_list)
    RecyclerView mRecyclerView;

    // 请求的页数数据
    private int mReqPageNumber;

    // 是否正在请求数据
    private boolean mRequestIsRunning;

    // 当前请求的回调：之前请求的结果不再使用
    private MaterialDataManager.MaterialDataCallback mCurrentCallback;

    /**
     * Rows shown by the adapter, in arrival order; pages are appended, and only setMaterialData
     * empties it.
     */
    private List<MaterialModel> mMaterialList;

    // 素材使用用途
    private int mMaterialUsage;

    // 素材使用用途参数
    private String mMaterialUsageParam;

    /**
     * Reports whether the first page of the current usage had any rows; a failed first page counts
     * as no data.
     */
    public interface OnMaterialListener
    {
        public abstract void onHasMaterialData(boolean hasData);
    }

    /**
     * Notified only about page 1; setMaterialListener ignores null, so once set it cannot be
     * removed.
     */
    private OnMaterialListener mMaterialListener;

    /**
     * Reads mMaterialList directly, so every change to that list must be followed by the matching
     * notify call on this adapter.
     */
    class MaterialItemAdatper extends RecyclerView.Adapter<MaterialItemAdatper.ViewHolder>
    {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_material, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position)
        {
            MaterialModel materialModel = mMaterialList.get(position);
            // 设置Item的宽高
            holder.itemView.setLayoutParams(new LayoutParams(ScreenUtil.dp2px(162), ScreenUtil.dp2px(288)));

            // 分类/搜索素材中第二项使用较矮的高度
            if((MaterialDataManager.MATERIAL_USAGE_CATEGORY == mMaterialUsage || MaterialDataManager.MATERIAL_USAGE_SEARCH == mMaterialUsage) && 1 == position)
            {
                // Position 1 is 45dp shorter than the 288dp default (243dp), so its column runs
                // out of step with the other one.
                holder.itemView.setLayoutParams(new LayoutParams(ScreenUtil.dp2px(162), ScreenUtil.dp2px(243)));
            }
            // 本地来电秀处理"Ta"和默认标记
            else if(MaterialDataManager.MATERIAL_USAGE_LOCAL == mMaterialUsage)
            {
                // A non-empty contact list published for this material shows the "Ta" label and
                // hides the set-show layout; being the all-publish material shows both, with the
                // default label. Other usages leave these two views as the layout inflated them.
                List<ContactManager.ContactInfo> contactInfoList = CallShowManager.getInstance().getSpecialPublishInfo(materialModel.getMaterialID());
                if(contactInfoList != null && !contactInfoList.isEmpty())
                {
                    holder.mSetShowLayout.setVisibility(View.GONE);
                    holder.mTargetTxtView.setVisibility(View.VISIBLE);
                    holder.mTargetTxtView.setText(R.string.callshow_ta);
                }
                else if(CallShowManager.getInstance().getAllPublishMaterialID() == materialModel.getMaterialID())
                {
                    holder.mSetShowLayout.setVisibility(View.VISIBLE);
                    holder.mTargetTxtView.setVisibility(View.VISIBLE);
                    holder.mTargetTxtView.setText(R.string.callshow_default);
                }
                else
                {
                    holder.mSetShowLayout.setVisibility(View.GONE);
                    holder.mTargetTxtView.setVisibility(View.GONE);
                }
            }

            // 设置预览图片
            RequestOptions requestOption = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dp2px(4)));
            // Memory caching is skipped for previews, while the disk cache is left to Glide's
            // automatic strategy.
            requestOption.skipMemoryCache(true);
            requestOption.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

            // A cleared soft reference leaves the image unloaded for this bind.
            if(holder.mImageViewReference != null && holder.mImageViewReference.get() != null)
            {
                // A preview file already on disk for this material is preferred over fetching the
                // preview URL.
                String fileName = PathUtil.getMaterialPreviewFile(materialModel.getMaterialID());
                if(FileUtil.isFileExist(fileName))
                {
                    Glide.with(mRecyclerView).load(fileName).apply(requestOption).into(holder.mImageViewReference.get());
                }
                else
                {
                    Glide.with(mRecyclerView).load(materialModel.getPreviewImageUrl()).apply(requestOption).into(holder.mImageViewReference.get());
                }
            }

            // The position captured at bind time is the index passed to startCallShowActivity for
            // this row.
            holder.mImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    startCallShowActivity(position);
                }
            });
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder)
        {
            super.onViewRecycled(holder);
            // Cancels any pending Glide load for the recycled image view, so a late result cannot
            // land in a row now showing another material.
            if(holder.mImageViewReference != null && holder.mImageViewReference.get() != null)
            {
                Glide.with(mRecyclerView).clear(holder.mImageViewReference.get());
            }
        }

        @Override
        public int getItemCount()
        {
            return mMaterialList.size();
        }

        /**
         * Holds the child views of one item; mImageViewReference points at the same view as
         * mImageView.
         */
        class ViewHolder extends RecyclerView.ViewHolder
        {
            // 设置来电秀布局
            FrameLayout mSetShowLayout;
            // 来电秀预览图片
            ImageView mImageView;
            // 图片View对象的软引用
            SoftReference<ImageView> mImageViewReference;
            // 目标Text
            TextView mTargetTxtView;

            public ViewHolder(View itemView)
            {
                super(itemView);

                mSetShowLayout = null;
                mImageView = null;
                mImageViewReference = null;
                mTargetTxtView = null;

                mSetShowLayout = itemView.findViewById(R.id.flayout_material_item_setshow);
                mImageView = itemView.findViewById(R.id.imgv_material_item);
                mImageViewReference = new SoftReference<>(mImageView);
                mTargetTxtView = itemView.findViewById(R.id.txt_material_item_showtarget);
            }
        }
    }

    public MaterialListView(Context context)
    {
        this(context, null);
    }

    public MaterialListView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MaterialListView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        mRecyclerView = null;
        mMaterialList = null;
        mMaterialListener = null;

        LayoutInflater.from(context).inflate(R.layout.view_material_list, this);
        ButterKnife.bind(this);

        // 初始化请求页数
        mReqPageNumber = 1;
        // 初始化请求标志
        mRequestIsRunning = false;

        // 创建Material列表数据对象
        mMaterialList = new ArrayList<>();

        // Must run after bind, since it configures the bound mRecyclerView.
        initRecyclerView();
    }

    public void setMaterialListener(OnMaterialListener listener)
    {
        if(listener == null)
        {
            return;
        }

        mMaterialListener = listener;
    }

    /**
     * Switches usage and reloads from page 1. A request still running for the earlier usage is
     * left to finish, and its result is dropped.
     */
    public void setMaterialData(int materialUsage, String materialUsageParam)
    {
        mMaterialUsage = materialUsage;
        mMaterialUsageParam = materialUsageParam;

        // 清空已经存在的数据
        mRecyclerView.getAdapter().notifyItemRangeRemoved(0, mMaterialList.size());
        // The removal is announced with the old size, which has to be read before clear empties
        // the list; an empty list announces zero rows.
        mMaterialList.clear();

        // 重新请求数据
        mReqPageNumber = 1;
        mRequestIsRunning = false;
        updateMaterialData();
    }

    /**
     * Hands the activity enough state to continue paging: the next page number still to request,
     * the usage and its parameter, all rows loaded so far and the tapped position. The list is
     * passed as Serializable, which works because it is an ArrayList.
     */
    public void startCallShowActivity(int position)
    {
        Intent intent = new Intent(getContext(), CallShowActivity.class);
        intent.putExtra("EXTRA_PAGE_NUMBER", mReqPageNumber);
        intent.putExtra("EXTRA_MATERIAL_USAGE_TYPE", mMaterialUsage);
        intent.putExtra("EXTRA_MATERIAL_USAGE_PARAM", mMaterialUsageParam);
        intent.putExtra("EXTRA_MATERIAL_LIST", (Serializable) mMaterialList);
        intent.putExtra("EXTRA_MATERIAL_POSITION", position);
        getContext().startActivity(intent);
    }

    /**
     * Returns the live list the adapter reads, not a copy; changes made through it must be
     * reported to the adapter.
     */
    public List<MaterialModel> getMaterialList()
    {
        return mMaterialList;
    }

    /**
     * Removes only the grid's current child views; the data list and adapter are left as they are.
     */
    public void clearRecycleView()
    {
        if(mRecyclerView != null)
        {
            // 删除已经添加的子View
            mRecyclerView.removeAllViews();
        }
    }

    private void initRecyclerView()
    {
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        MaterialItemAdatper adapter = new MaterialItemAdatper();
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
            {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets 1dp on the left and 4dp above and below, with nothing on the
                // right.
                outRect.set(ScreenUtil.dp2px(1), ScreenUtil.dp2px(4), ScreenUtil.dp2px(0), ScreenUtil.dp2px(4));
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // 不是本地素材的才需要请求更多的数据
                if((recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()) >= recyclerView.computeVerticalScrollRange())
                {
                    // Local materials come back from a single call with no page number, so there
                    // is nothing further to fetch.
                    if(mMaterialUsage != MaterialDataManager.MATERIAL_USAGE_LOCAL)
                    {
                        updateMaterialData();
                    }
                }
            }
        });
    }

    /**
     * Sends at most one request at a time. The running flag is cleared by the current request's
     * callback, or by setMaterialData.
     */
    private void updateMaterialData()
    {
        // A call made while a request runs is dropped rather than queued.
        if(mRequestIsRunning)
        {
            return;
        }

        MaterialDataManager.MaterialDataCallback materialDataCallback = new MaterialDataManager.MaterialDataCallback()
        {
            @Override
            public void onPageDataArrived(List<MaterialModel> materialList)
            {
                // Inside the callback, this is the callback object; when it differs from
                // mCurrentCallback, a later call has replaced it, so the reply is ignored without
                // touching the running flag.
                if(this != mCurrentCallback)
                {
                    return;
                }

                // mReqPageNumber stays 1 until a page with rows arrives, so this fires for replies
                // to the first page, including a repeat of an empty first page.
                if(mMaterialListener != null && 1 == mReqPageNumber)
                {
                    mMaterialListener.onHasMaterialData(!materialList.isEmpty());
                }

                if(!materialList.isEmpty())
                {
                    // Rows go after the existing ones and are inserted in the adapter at that
                    // offset, e.g. 20 rows held plus 10 arrived gives inserts at 20 to 29.
                    int startPosition = mMaterialList.size();
                    mMaterialList.addAll(materialList);
                    mRecyclerView.getAdapter().notifyItemRangeInserted(startPosition, materialList.size());
                    // 页码加1
                    mReqPageNumber++;
                }
                // An empty page leaves the page number unchanged, so the next bottom scroll asks
                // for the same page again.
                mRequestIsRunning = false;
            }

            @Override
            public void onFailed(String errorMsg)
            {
                if(this != mCurrentCallback)
                {
                    return;
                }

                // A failed first page is reported as having no data; the page number stays put, so
                // the same page is asked for again later.
                if(mMaterialListener != null && 1 == mReqPageNumber)
                {
                    mMaterialListener.onHasMaterialData(false);
                }
                mRequestIsRunning = false;
            }
        };
        // The callback and the running flag are both set before the manager is called, so a reply
        // delivered at once is still accepted and can clear the flag. A usage matching none of the
        // branches still replaces the callback but sends nothing and leaves the flag false.
        mCurrentCallback = materialDataCallback;

        if(MaterialDataManager.MATERIAL_USAGE_CATEGORY == mMaterialUsage)
        {
            mRequestIsRunning = true;
            // The category parameter must be a decimal long; anything else makes parseLong throw
            // NumberFormatException.
            long categoryID = Long.parseLong(mMaterialUsageParam);
            MaterialDataManager.getInstance().getCategoryDatas(categoryID, mReqPageNumber, materialDataCallback);
        }
        else if(MaterialDataManager.MATERIAL_USAGE_SEARCH == mMaterialUsage)
        {
            mRequestIsRunning = true;
            MaterialDataManager.getInstance().getSearchDatas(mMaterialUsageParam, mReqPageNumber, materialDataCallback);
        }
        else if(MaterialDataManager.MATERIAL_USAGE_COLLECT == mMaterialUsage)
        {
            mRequestIsRunning = true;
            MaterialDataManager.getInstance().getCollectDatas(mReqPageNumber, materialDataCallback);
        }
        else if(MaterialDataManager.MATERIAL_USAGE_LOCAL == mMaterialUsage)
        {
            mRequestIsRunning = true;
            MaterialDataManager.getInstance().getLocalDatas(materialDataCallback);
        }
    }
}
