/*
 * Fills the album dialog's list field from its inflated content view and clears it again on
 * unbind. A second unbind throws IllegalStateException, because the first one sets the stored
 * target to null.
 */
package com.elrebex.callshow.ui.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class MediaSelectionView$MediaAlbumListDialog_ViewBinding implements Unbinder {
    private MediaSelectionView.MediaAlbumListDialog target;

    @UiThread
    public MediaSelectionView$MediaAlbumListDialog_ViewBinding(MediaSelectionView.MediaAlbumListDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if rv_albums is absent or is not a RecyclerView, and names
        // the quoted field in the error.
        target.mAlbumRecyView = Utils.findRequiredViewAsType(source, R.id.rv_albums, "field 'mAlbumRecyView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MediaSelectionView.MediaAlbumListDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAlbumRecyView = null;
    }
}
