/*
 * Wires the play button of WelfareGamesView to OnPlayClick through a debouncing click listener and
 * sets no fields. unbind detaches the listener and clears the target, and a second call throws.
 */
package com.elrebex.callshow.ui.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class WelfareGamesView_ViewBinding implements Unbinder
{
    private WelfareGamesView target;

    /**
     * Kept so unbind can remove the click listener.
     */
    private View mPlayView;

    @UiThread
    public WelfareGamesView_ViewBinding(WelfareGamesView target, View source)
    {
        this.target = target;

        // This lookup is required, so a layout without btn_play_games fails here.
        View view = Utils.findRequiredView(source, R.id.btn_play_games, "method 'OnPlayClick'");
        mPlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.OnPlayClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        if(target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target = null;

        mPlayView.setOnClickListener(null);
        mPlayView = null;
    }
}
