/*
 * Assigns MaterialListView's recycler view from its inflated layout and clears that field on
 * unbind, which may run only once.
 */
package com.elrebex.callshow.ui.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class MaterialListView_ViewBinding implements Unbinder
{
    private MaterialListView target;

    public MaterialListView_ViewBinding(MaterialListView target)
    {
        // The view itself is searched for the child view.
        this(target, target);
    }

    public MaterialListView_ViewBinding(MaterialListView target, View source)
    {
        this.target = target;

        // The lookup fails with an error naming this field when the id is missing or the view is
        // not a RecyclerView.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyv_material_list, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind()
    {
        MaterialListView target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
    }
}
