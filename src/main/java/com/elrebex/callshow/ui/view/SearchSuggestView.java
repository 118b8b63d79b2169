/*
 * Shows search suggestions in a scroll view that holds two lists: hot tags in a wrapping flow
 * layout, and past searches in a vertical list. The scroll view's height is refitted to the
 * visible window on every layout pass. The host pushes data with setHotTagContent and
 * setHistoryContent. The first call for each list attaches its adapter and later calls only notify
 * it, so both adapters read their list straight from this view's fields. A tap on a tag, a history
 * row or a row's delete icon passes that row's text to the single OnSearchListener, if one is set.
 */
package com.elrebex.callshow.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.callshow.R;
import com.elrebex.callshow.model.HotTagModel;
import com.elrebex.callshow.model.SearchHistoryModel;
import com.elrebex.callshow.ui.common.FlowLayoutManager;
import com.elrebex.callshow.util.ScreenUtil;

import java.util.List;

/**
 * 搜索词建议框
 */
public class SearchSuggestView extends FrameLayout
{
    private final String TAG = getClass().getName();

    /**
     * These three fields are filled by ButterKnife.bind in the constructor through the generated
     * binding, so they stay null until the layout has been inflated.
     */
    @BindView(R.id.sv_search_suggest_content)
    ScrollView mContentScrollView = null;

    @BindView(R.id.recyv_search_suggest_hot_tag)
    RecyclerView mHotTagRecyView = null;

    @BindView(R.id.recyv_search_suggest_history)
    RecyclerView mHistoryRecyView = null;

    // 搜索监听
    private OnSearchListener mSearchListener = null;

    // 热门标签列表
    private List<HotTagModel> mHotTagList = null;

    // 历史搜索数据
    private List<SearchHistoryModel> mHistoryList = null;

    public SearchSuggestView(@NonNull Context context)
    {
        this(context, null);
    }

    public SearchSuggestView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SearchSuggestView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // Inflating with this view as root attaches the layout's views as children. Binding has to
        // come after, because the binding looks each view up by id and throws if a required one is
        // absent.
        LayoutInflater.from(context).inflate(R.layout.view_search_suggest, this);
        ButterKnife.bind(this);

        // Only layout managers and decorations are set here. Adapters are attached later, once
        // data arrives through the setters.
        initTagRecycleView();
        initHistoryRecycleView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        // 动态修改高度
        Rect visibleLayoutRect = new Rect();
        // The visible display frame leaves out the areas covered by system bars and, usually, the
        // soft keyboard, so the list area shrinks when the keyboard opens.
        getWindowVisibleDisplayFrame(visibleLayoutRect);
        ViewGroup.LayoutParams layoutParams = mContentScrollView.getLayoutParams();
        // 43dp is kept free below the list area. For example, a visible frame 1800 px tall, where
        // dp2px(43) gives 129 px, sets the scroll view to 1671 px.
        int height = visibleLayoutRect.height() - ScreenUtil.dp2px(43);
        // Set only when it changes: setLayoutParams asks for another layout, which would run this
        // again on every frame.
        if(layoutParams.height != height)
        {
            layoutParams.height = height;
            mContentScrollView.setLayoutParams(layoutParams);
        }
    }

    /**
     * A null listener is ignored, so once a listener is set this method cannot clear it.
     */
    public void setOnSearchListener(OnSearchListener listener)
    {
        if(listener == null)
        {
            return;
        }

        mSearchListener = listener;
    }

    /**
     * A null list is ignored and the previous one stays. The list is stored by reference, so the
     * adapter reads whatever the caller later puts in it. After changing it, the caller must call
     * this method again to refresh the rows.
     */
    public void setHotTagContent(List<HotTagModel> modelList)
    {
        if(modelList == null)
        {
            return;
        }

        mHotTagList = modelList;
        // The first call creates the adapter. Later calls reuse it, and notifyDataSetChanged
        // rebinds every row from the new mHotTagList.
        if(mHotTagRecyView.getAdapter() == null)
        {
            mHotTagRecyView.setAdapter(new TagItemAdatper());
        }
        else
        {
            mHotTagRecyView.getAdapter().notifyDataSetChanged();
        }
    }

    public void setHistoryContent(List<SearchHistoryModel> historyList)
    {
        if(historyList == null)
        {
            return;
        }

        // Follows the same rules as setHotTagContent: a null list is ignored, the list is held by
        // reference, and the adapter is created once and then only notified.
        mHistoryList = historyList;
        if(mHistoryRecyView.getAdapter() == null)
        {
            mHistoryRecyView.setAdapter(new HistoryItemAdatper());
        }
        else
        {
            mHistoryRecyView.getAdapter().notifyDataSetChanged();
        }
    }

    private void initTagRecycleView()
    {
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager(getContext(), true);
        mHotTagRecyView.setLayoutManager(flowLayoutManager);

        // item间距
        mHotTagRecyView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
            {
                super.getItemOffsets(outRect, view, parent, state);

                // Each tag gets 7dp on the left and right and 5dp on the top and bottom.
                // Neighbouring tags therefore sit 14dp apart across and 10dp apart down.
                outRect.set(ScreenUtil.dp2px(7), ScreenUtil.dp2px(5), ScreenUtil.dp2px(7), ScreenUtil.dp2px(5));
            }
        });
    }

    private void initHistoryRecycleView()
    {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mHistoryRecyView.setLayoutManager(manager);
    }

    /**
     * Reads mHotTagList from the outer view on every call. It is only attached after that list has
     * been set to a non-null value.
     */
    class TagItemAdatper extends RecyclerView.Adapter<TagItemAdatper.ViewHolder>
    {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_hot_tag, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position)
        {
            // A new click listener is made on each bind and captures this position's item, so a
            // recycled holder always reports its current item. mSearchListener is checked at click
            // time, so a listener set after binding still gets the tap.
            final HotTagModel item = mHotTagList.get(position);
            holder.mTextView.setText(item.getTagName());
            // Only the tag's text view takes the click, not the whole item view.
            holder.mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if(mSearchListener != null)
                    {
                        mSearchListener.onSelectSearchWord(item.getTagName());
                    }
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return mHotTagList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder
        {
            TextView mTextView = null;

            public ViewHolder(@NonNull View itemView)
            {
                super(itemView);
                mTextView = itemView.findViewById(R.id.txt_search_hot_tag_title);
            }
        }
    }

    class HistoryItemAdatper extends RecyclerView.Adapter<HistoryItemAdatper.ViewHolder>
    {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position)
        {
            // Same binding pattern as the tag adapter: the item is captured per bind and the
            // listener is looked up when the click happens.
            final SearchHistoryModel item = mHistoryList.get(position);
            holder.mTextView.setText(item.getHistoryText());
            // A tap anywhere on the row selects the history text as the search word.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if(mSearchListener != null)
                    {
                        mSearchListener.onSelectSearchWord(item.getHistoryText());
                    }
                }
            });

            // The delete icon only reports the text. The list is not changed here, so the listener
            // has to remove the entry and call setHistoryContent again to refresh the rows.
            holder.mDeleteImgView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if(mSearchListener != null)
                    {
                        mSearchListener.onDeleteSearchHistory(item.getHistoryText());
                    }
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return mHistoryList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder
        {
            TextView mTextView = null;

            ImageView mDeleteImgView = null;

            public ViewHolder(@NonNull View itemView)
            {
                super(itemView);
                mTextView = itemView.findViewById(R.id.txt_search_history_text);
                mDeleteImgView = itemView.findViewById(R.id.imgv_search_history_delete);
            }
        }
    }

    /**
     * Both callbacks receive the row's display text, not the model object.
     */
    public interface OnSearchListener
    {
        void onSelectSearchWord(String searchWord);

        void onDeleteSearchHistory(String searchWord);
    }
}
