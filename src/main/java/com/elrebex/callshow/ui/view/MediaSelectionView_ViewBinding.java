/*
 * Wires MediaSelectionView's three bound views and its category click from the inflated layout,
 * and undoes all of it on unbind. The click calls onAlbumCategoryClick. The clicked view is kept
 * so unbind can remove its listener. A second unbind throws, because the first clears the stored
 * target.
 */
package com.elrebex.callshow.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class MediaSelectionView_ViewBinding implements Unbinder {
    private MediaSelectionView target;

    private View albumCategoryView;

    @UiThread
    public MediaSelectionView_ViewBinding(final MediaSelectionView target, View source) {
        this.target = target;

        View view;
        target.mCategoryNameTxtView = Utils.findRequiredViewAsType(source, R.id.tv_category_name, "field 'mCategoryNameTxtView'", TextView.class);
        target.mCategoryExpandImgView = Utils.findRequiredViewAsType(source, R.id.iv_category_expand, "field 'mCategoryExpandImgView'", ImageView.class);
        target.mMediaRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_media, "field 'mMediaRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.layout_category, "method 'onAlbumCategoryClick'");
        albumCategoryView = view;
        // DebouncingOnClickListener ignores further clicks that arrive before it re-enables
        // itself, so a fast double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onAlbumCategoryClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MediaSelectionView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCategoryNameTxtView = null;
        target.mCategoryExpandImgView = null;
        target.mMediaRecyclerView = null;

        // Removing the listener drops the view's reference to the anonymous handler, which holds
        // the former target.
        albumCategoryView.setOnClickListener(null);
        albumCategoryView = null;
    }
}
