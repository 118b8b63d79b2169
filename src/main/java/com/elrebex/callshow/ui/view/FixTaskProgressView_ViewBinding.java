/*
 * Wires FixTaskProgressView's list, progress text and close icon to views in its layout, and
 * routes clicks on the close icon to OnClickCloseBtn through a debouncing listener. unbind clears
 * the three fields and detaches the click listener. A second unbind throws.
 */
package com.elrebex.callshow.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class FixTaskProgressView_ViewBinding implements Unbinder
{
    private FixTaskProgressView target;

    private View closeView;

    public FixTaskProgressView_ViewBinding(FixTaskProgressView target)
    {
        // The view is both the object receiving the fields and the view searched for them.
        this(target, target);
    }

    public FixTaskProgressView_ViewBinding(final FixTaskProgressView target, View source)
    {
        this.target = target;

        // Each lookup throws if no view with that id exists or it has the wrong type.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_fix_task_progress_list, "field 'mListView'", ListView.class);
        target.mProgressTxtView = Utils.findRequiredViewAsType(source, R.id.txt_fix_task_progress_value, "field 'mProgressTxtView'", TextView.class);
        View view;
        // The close icon is found once and serves as both the mCloseImgView field and the click
        // source.
        view = Utils.findRequiredView(source, R.id.imgv_fix_task_progress_close, "field 'mCloseImgView' and method 'OnClickCloseBtn'");
        target.mCloseImgView = Utils.castView(view, R.id.imgv_fix_task_progress_close, "field 'mCloseImgView'", ImageView.class);
        // The view is kept here so that unbind can detach the listener after the target's field is
        // nulled.
        closeView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so one burst of taps does not
        // remove the window twice.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.OnClickCloseBtn(v);
            }
        });
    }

    @Override
    public void unbind()
    {
        FixTaskProgressView target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is dropped first, so any later unbind call hits the exception.
        this.target = null;

        target.mListView = null;
        target.mProgressTxtView = null;
        target.mCloseImgView = null;

        // Detaching the listener stops the close icon from holding a reference back to the target.
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
