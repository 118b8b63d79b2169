/*
 * Wires CallShowViewPager's ViewPager2 field to the view with that id in its layout, and clears
 * the field on unbind. Unbinding works once and a second call throws.
 */
package com.elrebex.callshow.ui.view;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class CallShowViewPager_ViewBinding implements Unbinder
{
    private CallShowViewPager target;

    public CallShowViewPager_ViewBinding(CallShowViewPager target)
    {
        // The pager is both the object receiving the field and the view searched for it.
        this(target, target);
    }

    public CallShowViewPager_ViewBinding(CallShowViewPager target, View source)
    {
        this.target = target;

        // Throws if no view with this id exists or it is not a ViewPager2.
        target.mViewPager2 = Utils.findRequiredViewAsType(source, R.id.vpager2_call_show_container_content, "field 'mViewPager2'", ViewPager2.class);
    }

    @Override
    public void unbind()
    {
        CallShowViewPager target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is dropped before the field is cleared, so any later unbind call hits the
        // exception.
        this.target = null;

        target.mViewPager2 = null;
    }
}
