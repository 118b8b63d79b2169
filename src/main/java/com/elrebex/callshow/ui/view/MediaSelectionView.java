/*
 * Shows the device's still images in a three-column grid grouped by album, with a dropdown dialog
 * for choosing the album. The view asks MediaEvent for album infos, then for each album's media.
 * Each image found is appended both to a combined album with id -1 and to its own album. The grid
 * adapter, the dialog adapter and updateSelection all read the shared albums list and
 * currentAlbumId on every call, and the grid starts on album -1. Tapping a grid image hands its
 * payload to the listener, and selectedPaths decides which cells show a check button.
 */
package com.elrebex.callshow.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.util.DensityUtils;
import com.elrebex.callshow.manager.MediaEvent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class MediaSelectionView extends FrameLayout implements MediaEvent.AlbumInfoListener, MediaEvent.MediaListener {
    @BindView(R.id.tv_category_name)
    TextView mCategoryNameTxtView = null;
    @BindView(R.id.iv_category_expand)
    ImageView mCategoryExpandImgView = null;
    @BindView(R.id.rv_media)
    RecyclerView mMediaRecyclerView = null;

    /**
     * Albums in the order they were first seen; a position in this list is also the row position
     * in the dialog.
     */
    private List<Album> albums = null;
    /**
     * Paths changed by updateSelection and read on each grid bind to show or hide the check
     * button.
     */
    private List<String> selectedPaths = null;
    /**
     * -1 selects the combined album that onMediaFound fills with every accepted image.
     */
    private long currentAlbumId = -1;
    private RotateAnimation expandAnimation = null;
    private RotateAnimation collapseAnimation = null;
    /**
     * Created on first use by setAlbumListVisible and reused after that. While it is null,
     * addMedia skips dialog notifications, and the dialog's adapter reads the full list once it
     * exists.
     */
    private MediaAlbumListDialog albumListDialog = null;
    private OnMediaSelectListener listener = null;

    /**
     * Receives the payload of the grid image the user taps.
     */
    public interface OnMediaSelectListener {
        void onMediaChosen(MediaEvent.MediaEventPayload payload);
    }

    public MediaSelectionView(@NonNull Context context) {
        this(context, null);
    }

    public MediaSelectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaSelectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_media_selection, this);
        // Binding must follow inflation so the @BindView fields and click handler find their
        // views. It must also precede setupRecyclerView, which uses mMediaRecyclerView.
        ButterKnife.bind(this);

        currentAlbumId = -1;
        // The lists exist before the album query below starts, so callbacks it triggers find them
        // ready.
        albums = new ArrayList<>();
        selectedPaths = new ArrayList<>();

        setupRecyclerView();
        MediaEvent.getInstance().getAllAlbumInfos(this);
    }

    private void setCurrentAlbumID(long albumId) {
        // Returning early for the same id avoids a full grid refresh when the shown album is
        // picked again.
        if (currentAlbumId == albumId) {
            return;
        }
        currentAlbumId = albumId;

        // The title changes only if the album exists, but the grid is redrawn either way. For an
        // unknown id it shows zero items, because getItemCount finds no album.
        Album album = findAlbumById(albumId);
        if (album != null) {
            mCategoryNameTxtView.setText(album.name);
        }

        if (mMediaRecyclerView.getAdapter() != null) {
            mMediaRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onAlbumsLoaded(List<MediaEvent.AlbumInfo> infos) {
        if (infos == null) {
            return;
        }
        // Each album's media load reports back through onMediaFound, with this view as the
        // listener.
        for (MediaEvent.AlbumInfo info : infos) {
            MediaEvent.getInstance().loadAlbumMedia(info, this);
        }
    }

    @Override
    public void onAlbumStart(MediaEvent.AlbumInfo info) {

    }

    @Override
    public void onAlbumEnd(MediaEvent.AlbumInfo info) {

    }

    @Override
    public void onMediaFound(MediaEvent.AlbumInfo info, MediaEvent.MediaEventPayload payload) {
        if (payload == null || !payload.mimeType.startsWith("image/") || payload.mimeType.equals("image/gif")) {
            return;
        }

        // every still image also goes into the combined album with id -1
        addMedia(-1, getResources().getString(R.string.recent), payload);
        // The same payload object is stored in both albums, so an image appears in the combined
        // grid and in its own album.
        addMedia(info.id, info.name, payload);
    }

    public Album findAlbumById(long albumId) {
        if (albums == null) {
            return null;
        }

        // Returns the first album with a matching id, or null when none matches or the list is
        // null.
        Album target = null;
        for (Album album : albums) {
            if (album.id == albumId) {
                target = album;
                break;
            }
        }

        return target;
    }

    public void updateSelection(String imgPath, boolean bChecked) {
        if (TextUtils.isEmpty(imgPath)) {
            return;
        }

        // Unchecking removes the first equal path only; checking appends the path.
        if (!bChecked) {
            for (int i = 0; i < selectedPaths.size(); i++) {
                if (selectedPaths.get(i).equals(imgPath)) {
                    selectedPaths.remove(i);
                    break;
                }
            }
        } else {
            selectedPaths.add(imgPath);
        }

        // Only the shown album's cell for this path is redrawn. If the path is not in the shown
        // album, the list changes but no cell is refreshed until its next bind.
        Album album = findAlbumById(currentAlbumId);
        if (album == null || album.medias == null) {
            return;
        }

        // Position i in album.medias is the adapter position, because getItemCount and
        // onBindViewHolder index the same list.
        for (int i = 0; i < album.medias.size(); i++) {
            if (imgPath.equals(album.medias.get(i).path)) {
                if (mMediaRecyclerView.getAdapter() != null) {
                    mMediaRecyclerView.getAdapter().notifyItemChanged(i);
                }
                break;
            }
        }
    }

    public void setListener(OnMediaSelectListener listener) {
        this.listener = listener;
    }

    private void setupRecyclerView(){
        // Three columns, scrolling vertically.
        mMediaRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, OrientationHelper.VERTICAL));
        mMediaRecyclerView.setAdapter(new MediaGridAdapter());
        mMediaRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 4dp on every side, so neighbouring cells end up 8dp apart and the grid edge
                // keeps a 4dp margin.
                outRect.set(
                        DensityUtils.dpToPx(4),
                        DensityUtils.dpToPx(4),
                        DensityUtils.dpToPx(4),
                        DensityUtils.dpToPx(4)
                );
            }
        });
    }

    private void setAlbumListVisible(boolean bVisible) {
        // The dialog and its listeners are built once; later calls only show or dismiss it.
        if (albumListDialog == null) {
            albumListDialog = new MediaAlbumListDialog(getContext());
            albumListDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (expandAnimation == null) {
                        // Turns the arrow half a turn about its centre over 200 ms. fillAfter
                        // holds it at 180 degrees after the animation ends.
                        expandAnimation = new RotateAnimation(0f, 180f,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        expandAnimation.setDuration(200);
                        expandAnimation.setFillAfter(true);
                    }
                    mCategoryExpandImgView.startAnimation(expandAnimation);
                }
            });
            albumListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The reverse turn, from 180 back to 0, built once like the expand animation.
                    if (collapseAnimation == null) {
                        collapseAnimation = new RotateAnimation(180f, 0f,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        collapseAnimation.setDuration(200);
                        collapseAnimation.setFillAfter(true);
                    }
                    mCategoryExpandImgView.startAnimation(collapseAnimation);
                }
            });
        }

        // Shows the dialog only when it is not already showing; hiding calls dismiss whatever the
        // current state.
        if (bVisible && !albumListDialog.isShowing()) {
            albumListDialog.show();
        } else if (!bVisible) {
            albumListDialog.dismiss();
        }
    }

    /**
     * Wired through the generated binding, which attaches a debounced click listener to
     * layout_category.
     */
    @OnClick(R.id.layout_category)
    public void onAlbumCategoryClick() {
        setAlbumListVisible(true);
    }

    private void addMedia(long albumId, String albumName, MediaEvent.MediaEventPayload payload) {
        Album target = null;
        for (Album album : albums) {
            if (album.id == albumId) {
                target = album;
                break;
            }
        }

        // A new album goes at the end, so its index is the list size before the add. With 3
        // albums, the new one is at position 3, which is the position the dialog is told to
        // insert.
        if (target == null) {
            int albumIndex = albums.size();
            target = new Album(albumId, albumName);
            albums.add(target);

            if (albumListDialog != null) {
                albumListDialog.insertAlbumItem(albumIndex);
            }
        }

        if (target != null && target.medias != null) {
            // The size before the add is the new item's index, so an album holding 5 items gets
            // the payload at index 5. The grid is told of an insert there only when that album is
            // the one shown.
            int mediaIndex = target.medias.size();
            target.medias.add(payload);

            if (currentAlbumId == albumId && mMediaRecyclerView.getAdapter() != null) {
                mMediaRecyclerView.getAdapter().notifyItemInserted(mediaIndex);
            }
            // The dropdown, once made, shows the album's new count and cover.
            if (albumListDialog != null) {
                albumListDialog.mAlbumRecyView.getAdapter().notifyItemChanged(albums.indexOf(target));
            }
        }
    }

    /**
     * Groups payloads under an album id and display name. medias starts empty and grows in the
     * order onMediaFound delivers images.
     */
    class Album {
        public long id;
        public String name;
        public List<MediaEvent.MediaEventPayload> medias;

        public Album(long id, String name) {
            this.id = id;
            this.name = name;
            this.medias = new ArrayList<>();
        }
    }

    /**
     * Shows the current album's payloads. Each call looks the album up by currentAlbumId, so
     * changing that id and notifying the adapter is enough to switch content.
     */
    class MediaGridAdapter extends RecyclerView.Adapter<MediaGridAdapter.MediaViewHolder> {

        class MediaViewHolder extends RecyclerView.ViewHolder {
            ImageView image = null;
            /**
             * Loads and clears go through this soft reference, and are skipped once it no longer
             * holds the view.
             */
            SoftReference<ImageView> imageRef = null;
            Button checkButton = null;

            public MediaViewHolder(View itemView) {
                super(itemView);
                this.image = itemView.findViewById(R.id.iv_cover);
                this.imageRef = new SoftReference<>(image);
                this.checkButton = itemView.findViewById(R.id.btn_check);
            }
        }

        @Override
        public int getItemCount() {
            Album album = findAlbumById(currentAlbumId);
            if (album == null || album.medias == null) {
                return 0;
            }
            return album.medias.size();
        }

        @NonNull
        @Override
        public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_view, parent, false);
            return new MediaViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
            Album album = findAlbumById(currentAlbumId);
            final MediaEvent.MediaEventPayload payload = (album != null && album.medias != null) ? album.medias.get(position) : null;
            if (payload == null) {
                return;
            }

            // Every cell is forced to a 113dp square, replacing the layout params the inflated
            // item had.
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                    DensityUtils.dpToPx(113),
                    DensityUtils.dpToPx(113)
            );
            holder.itemView.setLayoutParams(lp);

            // Both branches set the visibility, so a recycled holder never keeps the previous
            // item's check state.
            if (selectedPaths != null && selectedPaths.contains(payload.path)) {
                holder.checkButton.setVisibility(VISIBLE);
            } else {
                holder.checkButton.setVisibility(GONE);
            }

            // bitmapTransform rounds corners at 6dp; the next two calls ask to skip the memory
            // cache and let Glide choose disk caching.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dpToPx(6)));
            requestOptions.skipMemoryCache(true);
            requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            if (holder.imageRef != null && holder.imageRef.get() != null) {
                Glide.with(mMediaRecyclerView)
                        .load(payload.path)
                        .apply(requestOptions)
                        .into(holder.imageRef.get());
            }

            // The listener captures this bind's payload, so a recycled holder reports the item it
            // currently shows.
            holder.image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onMediaChosen(payload);
                    }
                }
            });
        }

        @Override
        public void onViewRecycled(@NonNull MediaViewHolder holder) {
            // Clearing the Glide request stops a pending load from landing in the view after it is
            // reused for another item.
            super.onViewRecycled(holder);

            if (holder.imageRef != null && holder.imageRef.get() != null) {
                Glide.with(mMediaRecyclerView).clear(holder.imageRef.get());
            }
        }
    }

    /**
     * Lists every album in the dialog, with rows in the same order as albums.
     */
    class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.AlbumViewHolder> {

        class AlbumViewHolder extends RecyclerView.ViewHolder {
            ImageView coverView = null;
            TextView titleView = null;

            public AlbumViewHolder(View itemView) {
                super(itemView);
                this.coverView = itemView.findViewById(R.id.iv_album_cover);
                this.titleView = itemView.findViewById(R.id.tv_title);
            }
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }

        @NonNull
        @Override
        public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_album, parent, false);
            return new AlbumViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
            final Album album = albums.get(position);
            if (album == null) {
                return;
            }

            // Shows the name and the image count, so an album named Camera with 12 images reads
            // "Camera (12)".
            holder.titleView.setText(new StringBuilder().append(album.name).append(" (").append(album.medias.size()).append(")").toString());

            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dpToPx(6)));
            requestOptions.skipMemoryCache(true);
            requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            // The cover comes from the album's first image; no load starts for an album without
            // images.
            if (holder.coverView != null
                    && album.medias != null
                    && !album.medias.isEmpty()) {
                Glide.with(mMediaRecyclerView)
                        .load(album.medias.get(0).path)
                        .apply(requestOptions)
                        .into(holder.coverView);
            }

            // Choosing a row switches the grid to that album and closes the dialog, whose dismiss
            // listener plays the collapse animation.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (album != null) {
                        setCurrentAlbumID(album.id);
                        setAlbumListVisible(false);
                    }
                }
            });
        }
    }

    /**
     * Dropdown dialog holding the album list. It is created by setAlbumListVisible and notified by
     * addMedia as albums arrive.
     */
    class MediaAlbumListDialog extends Dialog {
        @BindView(R.id.rv_albums)
        RecyclerView mAlbumRecyView = null;

        public MediaAlbumListDialog(@NonNull Context context) {
            this(context, R.style.DialogTranslucent);
        }

        public MediaAlbumListDialog(@NonNull Context context, int theme) {
            super(context, theme);

            // Inflated without a parent and set as content. ButterKnife.bind then fills
            // mAlbumRecyView from that view before the layout manager and adapter are attached.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_media_album_list, null);
            setContentView(view);
            ButterKnife.bind(this, view);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(OrientationHelper.VERTICAL);
            mAlbumRecyView.setLayoutManager(layoutManager);
            mAlbumRecyView.setAdapter(new AlbumListAdapter());
        }

        /**
         * Called with the index of an album just appended to albums, so the new row appears
         * without a full refresh.
         */
        public void insertAlbumItem(int position) {
            if (mAlbumRecyView.getAdapter() != null) {
                mAlbumRecyView.getAdapter().notifyItemInserted(position);
            }
        }

        @Override
        public void show() {
            super.show();

            // Places the window at the top, 43dp down, at full width with its height fitted to the
            // list, and sets the slide-from-top animation style.
            Window window = getWindow();
            window.setGravity(Gravity.TOP);
            window.setWindowAnimations(R.style.dialog_from_top_anim);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.y = DensityUtils.dpToPx(43);
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
    }
}
