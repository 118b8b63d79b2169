/*
 * Shows a swipeable pager of call-show templates that opens at the position passed in through the
 * launching intent and appends more templates when the user settles on the last page. onCreate
 * reads the category id, the next page number, the starting list and the starting position from
 * the extras, then setupViewPager attaches an adapter over the shared templates list and registers
 * the page callback. The load callback appends to that same list before notifying the adapter, and
 * advances pageNumber only after a non-empty page. The back button exits the call state through
 * CallStateManager before finishing.
 */
package com.elrebex.callshow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.fragment.TemplateFragment;
import com.elrebex.callshow.util.AppUtil;
import com.elrebex.callshow.manager.CallStateManager;
import com.elrebex.callshow.manager.TemplateManager;
import com.elrebex.callshow.model.TemplateModel;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

public class CallShowTemplateActivity extends BaseFragmentActivity {
    /**
     * Tag for the lifecycle log lines written in onStop and onDestroy.
     */
    private final String logTag = CallShowTemplateActivity.class.getName();
    @BindView(R.id.vp2_category_templates)
    ViewPager2 mViewPager2 = null;

    /**
     * Category whose templates are paged; sent unchanged with every loadTemplates request.
     */
    private long categoryId = 0;
    /**
     * Page sent with the next loadTemplates request; it advances only after a non-empty page
     * arrives, so an empty or failed load asks for the same page again next time.
     */
    private int pageNumber = 1;
    /**
     * Set while a request is in flight, so repeated idle events on the last page cannot start
     * overlapping loads.
     */
    private boolean loadingMore = false;

    /**
     * Read by the adapter and extended by the load callback; stays null when the intent has no
     * extras, which gives an empty pager.
     */
    private List<TemplateModel> templates = null;
    /**
     * Taken from the extras before the pager is built, then kept in step with the selected page.
     */
    private int templatePosition = 0;

    private void setupViewPager() {
        mViewPager2.setOffscreenPageLimit(1);
        mViewPager2.setAdapter(new FragmentStateAdapter(getSupportFragmentManager(), getLifecycle()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                TemplateModel model = null;
                // Positions outside the list, or a null list, leave model null and return null
                // instead of a fragment.
                if (templates != null) {
                    if (position < templates.size()) {
                        model = templates.get(position);
                    }
                }

                return model != null ? TemplateFragment.newInstance(model) : null;
            }

            @Override
            public int getItemCount() {
                return templates != null ? templates.size() : 0;
            }
        });

        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // 停在最后一页时加载更多模板
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // With 10 templates this matches only when the pager has settled on index 9.
                    if (mViewPager2.getCurrentItem() == mViewPager2.getAdapter().getItemCount() - 1) {
                        if (loadingMore) {
                            return;
                        }

                        // Raised before the request so a second idle event during the load returns
                        // early.
                        loadingMore = true;
                        TemplateManager.getInstance().loadTemplates(categoryId, pageNumber, new TemplateManager.TemplateListCallback() {
                            @Override
                            public void onTemplatesLoaded(List<TemplateModel> templateList) {
                                // With 10 templates and 5 new ones, start is 10 and indices 10 to
                                // 14 are announced as inserted; appending before notifying keeps
                                // getItemCount in step.
                                if (!templateList.isEmpty()) {
                                    int start = templates.size();
                                    templates.addAll(templateList);
                                    mViewPager2.getAdapter().notifyItemRangeInserted(start, templateList.size());
                                    pageNumber++;
                                }

                                // Cleared on both outcomes, so the next settle on the last page
                                // can try again.
                                loadingMore = false;
                            }

                            @Override
                            public void onTemplatesLoadFailed(String errMsg) {
                                loadingMore = false;
                            }
                        });
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                templatePosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        // Runs after the adapter is set, so the pager can jump straight to the passed position
        // without a scroll animation.
        mViewPager2.setCurrentItem(templatePosition, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every result to the Umeng share SDK so share flows started from this screen
        // receive their outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.img_back)
    public void onBackClick() {
        CallStateManager.getInstance().exit(CallStateManager.ExitType.eNormal);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtil.setStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_call_show_template);
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            categoryId = extras.getLong("EXTRA_CATEGORY_ID", 0);
            // Falls back to 0 when the key is missing, unlike the field's initial value of 1.
            pageNumber = extras.getInt("EXTRA_PAGE_NUMBER", 0);

            // Unchecked cast of the serialized list; a missing key leaves templates null.
            templates = (List<TemplateModel>) extras.getSerializable("EXTRA_TEMPLATE_LIST");
            templatePosition = extras.getInt("EXTRA_TEMPLATE_POSITION", 0);
        }

        setupViewPager();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(logTag, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(logTag, "onDestroy");
    }
}
