/*
 * Connects PhotoReplaceActivity to its layout. The constructor finds the media selection view and
 * attaches a debounced click listener to the back button that calls onBackClick. unbind clears the
 * field and detaches that listener, and a second call throws IllegalStateException because target
 * is already null.
 */
package com.elrebex.callshow.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;
import com.elrebex.callshow.ui.view.MediaSelectionView;

public class PhotoReplaceActivity_ViewBinding implements Unbinder
{
    private PhotoReplaceActivity target;

    private View backView;

    @UiThread
    public PhotoReplaceActivity_ViewBinding(final PhotoReplaceActivity target, View source)
    {
        this.target = target;

        View view;
        // A missing id or a view that is not a MediaSelectionView makes construction fail.
        target.mMediaSelectionCtrl = Utils.findRequiredViewAsType(source, R.id.msv_media_selection, "field 'mMediaSelectionCtrl'", MediaSelectionView.class);
        view = Utils.findRequiredView(source, R.id.iv_photo_select_left, "method 'onBackClick'");
        // The back view is kept so unbind can remove its listener.
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onBackClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        PhotoReplaceActivity target = this.target;
        if(target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes any repeated unbind call throw.
        this.target = null;

        target.mMediaSelectionCtrl = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
