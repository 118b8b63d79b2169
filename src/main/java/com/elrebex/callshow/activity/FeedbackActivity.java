package com.elrebex.callshow.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.Const;
import com.elrebex.callshow.R;
import com.elrebex.callshow.api.Api;
import com.elrebex.callshow.api.ApiListener;
import com.elrebex.callshow.model.DynamicPublishPhotoModel;
import com.elrebex.callshow.ui.dialog.LoadingDialog;
import com.elrebex.callshow.util.AppUtil;
import com.elrebex.callshow.util.FileUtil;
import com.elrebex.callshow.util.ImageUtil;
import com.elrebex.callshow.util.PathUtil;
import com.elrebex.callshow.util.ScreenUtil;
import com.elrebex.callshow.util.ToastUtil;
import com.elrebex.callshow.util.UnZipUtil;
import com.bumptech.glide.Glide;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import okhttp3.ResponseBody;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Feedback form with a suggestion, contact info and up to nine photos; the photos are compressed
 * and zipped before the upload.
 */
public class FeedbackActivity extends BaseFragmentActivity {
    private final String TAG = getClass().getName();
    @BindView(R.id.et_feedback_suggestion_edit)
    EditText mSuggestEditText = null;
    @BindView(R.id.recyv_feedback_photo)
    RecyclerView mPhotoRecyView = null;
    @BindView(R.id.et_feedback_contact_info)
    EditText mContactEditText = null;

    // 动态发布图片
    private List<DynamicPublishPhotoModel> mPublishPhotoList = null;
    /**
     * Number of real photos in mPublishPhotoList, kept within 0..9. Below nine the list ends with
     * one add-photo placeholder, which is not counted; at nine the placeholder is removed.
     */
    private int mSelectAddPhotoNum = 0;

    /**
     * Created on the first submit and reused by later submits.
     */
    private LoadingDialog mFeedbackLoadingDialog = null;
    private Subscription mFeedbackSubscription = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);

        // Starts with only the placeholder so the grid shows the add button before any photo is
        // chosen.
        mPublishPhotoList = new ArrayList<>();
        DynamicPublishPhotoModel photoModel = new DynamicPublishPhotoModel();
        photoModel.isAddPhotoItem = true;
        mPublishPhotoList.add(photoModel);

        initPhotoRecyView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code must match the one passed to forResult in showPhotoPicker. A
        // cancelled pick leaves the list unchanged.
        if (requestCode == Const.REQUEST_CODE_TO_PICK_PHOTO && resultCode == RESULT_OK) {
            List<String> selectedPhotoPathList = Matisse.obtainPathResult(data);
            if (selectedPhotoPathList != null && !selectedPhotoPathList.isEmpty()) {
                for (String photoPath : selectedPhotoPathList) {
                    addPhotoToList(photoPath);
                }
            }
            // Refreshes the whole grid once, after every picked path has been added.
            mPhotoRecyView.getAdapter().notifyDataSetChanged();
        }
    }

    @OnClick(R.id.txt_feedback_submission)
    public void onSubmissionClick() {
        String editSuggesttion = mSuggestEditText.getText().toString().trim();
        String editContractInfo = mContactEditText.getText().toString().trim();
        // Checks run in this order: empty suggestion, empty contact, then a suggestion under 10
        // characters. The first failure shows its toast and stops. Lengths are taken after trim,
        // so "  abc  " counts as 3.
        if (TextUtils.isEmpty(editSuggesttion)) {
            ToastUtil.showShort(getString(R.string.toast_enter_feedback_content));
            return;
        }

        if (TextUtils.isEmpty(editContractInfo)) {
            ToastUtil.showShort(getString(R.string.toast_enter_your_contract));
            return;
        }

        if (editSuggesttion.length() < 10) {
            ToastUtil.showShort(getString(R.string.toast_can_not_less_10));
            return;
        }

        if (mFeedbackLoadingDialog == null) {
            mFeedbackLoadingDialog = new LoadingDialog(FeedbackActivity.this);
            mFeedbackLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mFeedbackLoadingDialog.setMessage(getResources().getString(R.string.uploading));
        // Guard so a second submit while the dialog is up does not call show() again.
        if (!mFeedbackLoadingDialog.isShowing()) {
            mFeedbackLoadingDialog.show();
        }

        // A fresh UUID per submit gives this upload its own working folder and zip, which onNext
        // and onError later delete by the same name.
        String uuid = UUID.randomUUID().toString();
        String dynamicFolder = PathUtil.getDynamicPath(uuid);
        // 组装本地路径图片参数
        List<String> photoPathList = new ArrayList<>();
        // Skips the placeholder; only entries with isAddPhotoItem false carry a photoPath.
        for (DynamicPublishPhotoModel dynamicPublishPhotoModel : mPublishPhotoList) {
            if (!dynamicPublishPhotoModel.isAddPhotoItem) {
                photoPathList.add(dynamicPublishPhotoModel.photoPath);
            }
        }

        // Single-element array so the lambda can increment it. It numbers the outputs in order,
        // e.g. a.png and b.jpg become dynamicFolder + "0.png" and dynamicFolder + "1.jpg".
        final int[] fileNum = {0};
        // 图片压缩
        mFeedbackSubscription = Observable.from(photoPathList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(sourcePath -> {
                    // Empty paths and files deleted since they were picked are dropped here and
                    // never reach compression.
                    if (TextUtils.isEmpty(sourcePath)) {
                        return false;
                    }
                    File file = new File(sourcePath);
                    return file.exists();
                })
                .flatMap(sourcePath -> {
                    // Numbered here, where the paths arrive one by one on the main thread; the
                    // compressions below run in parallel on io threads.
                    int num = fileNum[0]++;
                    return Observable.create(objectEmitter -> {
                        String destPath;
                        // Only a lowercase ".png" suffix keeps the PNG name; every other source,
                        // including ".PNG", gets a ".jpg" destination name.
                        if (sourcePath.endsWith(".png")) {
                            destPath = dynamicFolder + num + ".png";
                        } else {
                            destPath = dynamicFolder + num + ".jpg";
                        }
                        ImageUtil.compressImageFileToPath(sourcePath, destPath, 1080);
                        objectEmitter.onNext(destPath);
                        objectEmitter.onCompleted();
                    }, Emitter.BackpressureMode.NONE)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toList()
                // Zipping runs off the main thread.
                .observeOn(Schedulers.io())
                .map(photoList -> {
                    // toList emits an empty list when no photo passed the filter. In that case
                    // null is passed on as the zip path.
                    if (photoList != null && !photoList.isEmpty()) {
                        String dynamicZipPath = PathUtil.getDynamicZipPath(uuid);
                        try {
                            // The whole dynamicFolder is zipped, so only this submit's compressed
                            // images should be written there.
                            UnZipUtil.zipDirectoryContent(dynamicFolder, dynamicZipPath, true);
                        } catch (IOException e) {
                            try {
                                throw new IOException(e);
                            } catch (IOException ex) {
                                ex.printStackTrace();
                                e.printStackTrace();
                                // Goes to onError, so a broken zip is not uploaded.
                                throw new RuntimeException(ex);
                            }
                        }
                        return dynamicZipPath;
                    }
                    return null;
                })
                .flatMap(dynamicZipPath -> Api.getInstance().feedBack(editSuggesttion, editContractInfo, dynamicZipPath))
                .subscribe(new ApiListener<ResponseBody>() {

                    // Any failure in compression, zipping or upload closes the dialog and removes
                    // both temporary paths. The activity stays open with the entered text.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (null != mFeedbackLoadingDialog && mFeedbackLoadingDialog.isShowing()) {
                            mFeedbackLoadingDialog.dismiss();
                        }
                        FileUtil.deleteDirOrFile(PathUtil.getDynamicZipPath(uuid));
                        FileUtil.deleteDirOrFile(dynamicFolder);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // On success the temporary folder and zip are deleted, a thanks toast is shown
                    // and the screen closes.
                    @Override
                    public void onNext(ResponseBody body) {
                        if (null != mFeedbackLoadingDialog && mFeedbackLoadingDialog.isShowing()) {
                            mFeedbackLoadingDialog.dismiss();
                        }

                        FileUtil.deleteDirOrFile(PathUtil.getDynamicZipPath(uuid));
                        FileUtil.deleteDirOrFile(dynamicFolder);
                        ToastUtil.showShort(R.string.toast_thanks_your_feedback);
                        FeedbackActivity.this.finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An upload still running ends with the screen, and its dialog is closed.
        if (mFeedbackSubscription != null) {
            mFeedbackSubscription.unsubscribe();
        }
        if (null != mFeedbackLoadingDialog && mFeedbackLoadingDialog.isShowing()) {
            mFeedbackLoadingDialog.dismiss();
        }
    }

    @OnClick(R.id.imgv_feedback_back)
    public void onBackClick() {
        finish();
    }

    /**
     * Three-column grid. Every cell gets 3dp on each side, so neighbouring cells sit 6dp apart.
     */
    private void initPhotoRecyView() {
        // 图片列表
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mPhotoRecyView.setLayoutManager(layoutManager);
        // 设置Adapter
        mPhotoRecyView.setAdapter(new PublicPhotoItemAdatper());
        // 设置偏移量
        mPhotoRecyView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int dp3Px = ScreenUtil.dp2px(3.0f);
                outRect.set(dp3Px, dp3Px, dp3Px, dp3Px);
            }
        });
    }

    /**
     * Limits the picker to the free slots: with 4 photos chosen, maxSelectable is 9 - 4 = 5. The
     * result returns to onActivityResult under REQUEST_CODE_TO_PICK_PHOTO.
     */
    private void showPhotoPicker() {
        Log.i(TAG, "mSelectAddPhotoNum: " + String.valueOf(mSelectAddPhotoNum));
        Matisse.from(FeedbackActivity.this)
                .choose(MimeType.ofImage(), false)
                .theme(R.style.Matisse_Dracula)
                .countable(true)
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(true, "com.elrebex.callshow.fileprovider", "test"))
                .maxSelectable((9 - mSelectAddPhotoNum))
                .addFilter(new Filter() {

                    // The filter constrains GIF items only.
                    @Override
                    public Set<MimeType> constraintTypes() {
                        return new HashSet<MimeType>() {
                            {
                                add(MimeType.GIF);
                            }
                        };
                    }

                    @Override
                    public IncapableCause filter(Context context, Item item) {
                        // Items whose type is outside constraintTypes are accepted unchanged.
                        if (!needFiltering(context, item)) {
                            return null;
                        }
                        Point size = PhotoMetadataUtils.getBitmapBound(
                                context.getContentResolver(), item.getContentUri());
                        // A GIF is rejected when either side is under 320 px or its size exceeds
                        // 5242880 bytes. The message shows the same limits, with the byte limit
                        // converted by getSizeInMB.
                        if (size.x < 320 || size.y < 320 || item.size > 5242880) {
                            return new IncapableCause(1,
                                    context.getString(R.string.error_gif,
                                            320,
                                            String.valueOf(
                                                    PhotoMetadataUtils.getSizeInMB(5242880))));
                        }
                        return null;
                    }
                })
                .gridExpectedSize(
                        getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .setOnSelectedListener(
                        (uriList, pathList) -> Log.e("onSelected",
                                "onSelected: pathList=" + pathList))
                .showSingleMediaType(true)
                .originalEnable(true)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .setOnCheckedListener(isChecked -> Log.e("isChecked", "onCheck: isChecked=" + isChecked))
                .showPreview(true)
                .forResult(Const.REQUEST_CODE_TO_PICK_PHOTO);
    }

    /**
     * Inserts a picked path before the placeholder. Nothing is added once nine photos are held or
     * when the same path is already listed; a repeated pick is skipped silently.
     */
    private void addPhotoToList(String photoPath) {
        boolean hasSample = false;
        if (mSelectAddPhotoNum < 9) {
            for (DynamicPublishPhotoModel photoItem : mPublishPhotoList) {
                if (photoPath.equals(photoItem.photoPath)) {
                    hasSample = true;
                    break;
                }
            }
        }

        if (mSelectAddPhotoNum < 9 && !hasSample) {
            // 在最后一个添加图片item之前添加
            int position = mPublishPhotoList.size() - 1;
            DynamicPublishPhotoModel dynamicPhoto = new DynamicPublishPhotoModel();
            dynamicPhoto.isAddPhotoItem = false;
            dynamicPhoto.photoPath = photoPath;
            // The placeholder is last whenever fewer than nine photos are held, so size() - 1
            // inserts just before it: [a, b, +] becomes [a, b, c, +].
            mPublishPhotoList.add(position, dynamicPhoto);
            mSelectAddPhotoNum++;
        }

        // At nine photos the placeholder is removed, so the grid offers no further add.
        if (mSelectAddPhotoNum >= 9) {
            if (mPublishPhotoList.get(mPublishPhotoList.size() - 1).isAddPhotoItem) {
                mPublishPhotoList.remove(mPublishPhotoList.size() - 1);
            }
        }
    }

    /**
     * Removes the first entry with a matching path. The placeholder is restored once the count
     * drops below nine.
     */
    private void removePhotoFromList(String photoPath) {
        // 找到要删除的对象
        for (DynamicPublishPhotoModel photoItem : mPublishPhotoList) {
            if (photoPath.equals(photoItem.photoPath)) {
                // The break right after remove ends the loop before the iterator can throw
                // ConcurrentModificationException.
                mPublishPhotoList.remove(photoItem);
                mSelectAddPhotoNum--;
                // Clamp keeps the count from going negative.
                if (mSelectAddPhotoNum < 0) {
                    mSelectAddPhotoNum = 0;
                }
                break;
            }
        }

        // Adds a placeholder only when the last entry is not already one, so there is never a
        // second.
        if (mSelectAddPhotoNum < 9) {
            // 添加添加照片item
            if (!mPublishPhotoList.get(mPublishPhotoList.size() - 1).isAddPhotoItem) {
                DynamicPublishPhotoModel photoModel = new DynamicPublishPhotoModel();
                photoModel.isAddPhotoItem = true;
                mPublishPhotoList.add(photoModel);
            }
        }
    }

    /**
     * Grid adapter that reads the activity's list directly, so every list change needs
     * notifyDataSetChanged.
     */
    class PublicPhotoItemAdatper extends RecyclerView.Adapter<PublicPhotoItemAdatper.ViewHolder> {

        @NonNull
        @Override
        public PublicPhotoItemAdatper.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_dynamic_publish_photo, parent, false);
            return new PublicPhotoItemAdatper.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PublicPhotoItemAdatper.ViewHolder holder, int position) {
            DynamicPublishPhotoModel item = mPublishPhotoList.get(position);
            // Placeholder cell: shows the add icon and hides the delete button.
            if (item.isAddPhotoItem) {
                holder.mPhotoImageView.setImageResource(R.drawable.ic_add_photo);
                holder.mDeleteImageView.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(item.photoPath)) {
                    holder.mPhotoImageView.setBackgroundColor(Color.TRANSPARENT);
                    holder.mDeleteImageView.setVisibility(View.VISIBLE);
                    Glide.with(FeedbackActivity.this)
                            .load(item.photoPath)
                            .into(holder.mPhotoImageView);
                }
            }

            // Listeners are set again on every bind so a recycled holder acts on its current item.
            // Only the placeholder opens the picker.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isAddPhotoItem) {
                        showPhotoPicker();
                    }
                }
            });

            holder.mDeleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes by path, not by position.
                    removePhotoFromList(item.photoPath);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mPublishPhotoList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView mPhotoImageView = null;
            ImageView mDeleteImageView = null;

            public ViewHolder(View itemView) {
                super(itemView);
                mPhotoImageView = itemView.findViewById(R.id.imgv_publish_photo_content);
                mDeleteImageView = itemView.findViewById(R.id.imgv_publish_photo_delete);
            }
        }
    }
}
