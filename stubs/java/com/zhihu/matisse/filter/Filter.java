/*
 * Stand-in for the Matisse image picker's filter: the picker drops a picked item when filter()
 * returns a cause, for the item types that constraintTypes() names.
 */
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {

    protected abstract Set<MimeType> constraintTypes();

    public abstract IncapableCause filter(Context context, Item item);

    protected boolean needFiltering(Context context, Item item) {
        return item.isOfType(constraintTypes());
    }
}
