/*
 * Looks up the progress bar and the text view by id in the given source view, casts each to its
 * declared type and stores it in the UploadDialog's fields; unbind nulls both and throws on a
 * second call.
 */
package com.elrebex.callshow.ui.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class UploadDialog_ViewBinding implements Unbinder {
    private UploadDialog target;

    @UiThread
    public UploadDialog_ViewBinding(UploadDialog target, View source) {
        this.target = target;

        // Throws if either view is missing or is of another class.
        target.mUploadProgressPrg = Utils.findRequiredViewAsType(source, R.id.upload_progress_bar, "field 'mUploadProgressPrg'", ProgressBar.class);
        target.mUploadTxtView = Utils.findRequiredViewAsType(source, R.id.upload_txt_view, "field 'mUploadTxtView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UploadDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUploadProgressPrg = null;
        target.mUploadTxtView = null;
    }
}
