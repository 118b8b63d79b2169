/*
 * Fills LoadingView's image and text fields from its inflated layout and clears them again on
 * unbind; unbind may run only once per binding.
 */
package com.elrebex.callshow.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class LoadingView_ViewBinding implements Unbinder
{
    private LoadingView target;

    public LoadingView_ViewBinding(LoadingView target)
    {
        // The view itself is the root searched for the child views.
        this(target, target);
    }

    public LoadingView_ViewBinding(LoadingView target, View source)
    {
        this.target = target;

        // The quoted string names the field in the error raised when the id is missing or the view
        // has another type.
        target.mAnimImgView = Utils.findRequiredViewAsType(source, R.id.imgv_loading_anim, "field 'mAnimImgView'", ImageView.class);
        target.mMessageTxtView = Utils.findRequiredViewAsType(source, R.id.txt_loading_message, "field 'mMessageTxtView'", TextView.class);
    }

    @Override
    public void unbind()
    {
        LoadingView target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mAnimImgView = null;
        target.mMessageTxtView = null;
    }
}
