/*
 * Supplies the read layout to BaseFragment and sets up no views or data of its own.
 */
package com.elrebex.callshow.fragment;

import com.elrebex.callshow.R;

public class ReadFragment extends BaseFragment
{

    @Override
    public int layoutResID()
    {
        return R.layout.fragment_read;
    }

    @Override
    public void initView()
    {

    }

    @Override
    public void initData()
    {
        super.initData();
    }

}
