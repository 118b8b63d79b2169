/*
 * Holds a progress bar and a text view for its generated binding to fill; the protected
 * constructor only calls Dialog's and sets no layout.
 */
package com.elrebex.callshow.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.elrebex.callshow.R;

public class UploadDialog extends Dialog {
    @BindView(R.id.upload_progress_bar)
    ProgressBar mUploadProgressPrg;
    @BindView(R.id.upload_txt_view)
    TextView mUploadTxtView;

    protected UploadDialog(Context context) {
        super(context);
    }
}
