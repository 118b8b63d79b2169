/*
 * Shows a games entry panel whose play button opens the CmGameListActivity game list. The layout
 * is inflated into this view first and then bound, which wires the button's click to OnPlayClick.
 */
package com.elrebex.callshow.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.activity.CmGameListActivity;

public class WelfareGamesView extends LinearLayout
{
    public WelfareGamesView(@NonNull Context context)
    {
        this(context, null);
    }

    public WelfareGamesView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public WelfareGamesView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_welfare_games, this);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_play_games)
    public void OnPlayClick()
    {
        // Started from the view's own context with no extra flags or data.
        Intent intent = new Intent(getContext(), CmGameListActivity.class);
        getContext().startActivity(intent);
    }
}
