/*
 * Frame layout that inflates the banner layout into itself and binds its ViewPager with
 * ButterKnife; the shorter constructors chain to the full one, so this runs on every construction
 * path.
 */
package com.elrebex.callshow.ui.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.callshow.R;

public class Banner extends FrameLayout {


    @BindView(R.id.vpager_banner)
    ViewPager mViewPager;


    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With attachToRoot true, inflate returns this frame, now holding the inflated content.
        View bannerView = LayoutInflater.from(context).inflate(R.layout.banner, this, true);
        ButterKnife.bind(this, bannerView);
    }
}
