/*
 * Connects MultiPhotoEditActivity's view fields and handlers to the inflated layout. The
 * constructor looks up each required view by id, casts it into the matching field and attaches
 * listeners that forward to the activity's click and focus methods. Views that carry listeners are
 * also kept here so that unbind can detach them. unbind works once; after that the target is null
 * and another call throws IllegalStateException.
 */
package com.elrebex.callshow.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class MultiPhotoEditActivity_ViewBinding implements Unbinder
{
    /**
     * target is set to null by unbind and serves as the marker that bindings are already cleared.
     */
    private MultiPhotoEditActivity target;

    /**
     * The view references below exist only so unbind can remove their listeners.
     */
    private View textModifyView;

    private View imageTabView;

    private View textTabView;

    private View closeView;

    private View makeView;

    private View editTextView;

    /**
     * Each lookup needs its id to be present and of the expected type, otherwise construction
     * fails. The description strings name the field or method for the error message.
     */
    @UiThread
    public MultiPhotoEditActivity_ViewBinding(final MultiPhotoEditActivity target, View source)
    {
        this.target = target;

        View view;
        target.mImageContainerLayout = Utils.findRequiredViewAsType(source, R.id.fl_multi_photo_edit_image_container, "field 'mImageContainerLayout'", FrameLayout.class);
        target.mTextContentLayout = Utils.findRequiredViewAsType(source, R.id.ll_multi_photo_edit_text_content, "field 'mTextContentLayout'", LinearLayout.class);
        target.mTextPreviewImgView = Utils.findRequiredViewAsType(source, R.id.img_multi_photo_edit_text_preview, "field 'mTextPreviewImgView'", ImageView.class);
        // The text field needs both a field and a focus listener, so it is found as a plain View
        // first and then cast.
        view = Utils.findRequiredView(source, R.id.et_multi_photo_edit_text_modify, "field 'mTextModifyEditText' and method 'onEditTextFocusChange'");
        target.mTextModifyEditText = Utils.castView(view, R.id.et_multi_photo_edit_text_modify, "field 'mTextModifyEditText'", EditText.class);
        textModifyView = view;
        // Every focus change is forwarded, both gains and losses; the activity acts only on a
        // gain.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                target.onEditTextFocusChange(v, hasFocus);
            }
        });
        target.mImageRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_multi_photo_edit_img_preview_list, "field 'mImageRecyclerView'", RecyclerView.class);
        target.mTextRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_multi_edit_text_preview_list, "field 'mTextRecyclerView'", RecyclerView.class);
        target.mEditSelectorLayout = Utils.findRequiredViewAsType(source, R.id.ll_multi_photo_selector, "field 'mEditSelectorLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.txt_multi_photo_selector_img, "field 'mImageTxtView' and method 'onImageEditClick'");
        target.mImageTxtView = Utils.castView(view, R.id.txt_multi_photo_selector_img, "field 'mImageTxtView'", TextView.class);
        imageTabView = view;
        // The debouncing listener filters out rapid repeated clicks, so a double tap does not
        // switch tabs or open screens twice.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onImageEditClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_multi_photo_selector_txt, "field 'mTextTxtView' and method 'onTextEditClick'");
        target.mTextTxtView = Utils.castView(view, R.id.txt_multi_photo_selector_txt, "field 'mTextTxtView'", TextView.class);
        textTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onTextEditClick();
            }
        });
        // The animation mask gets a field but no listener.
        target.mAnimMaskView = Utils.findRequiredView(source, R.id.v_multi_photo_text_anim_mask, "field 'mAnimMaskView'");
        // The close and make buttons and the modify button have no field; they are found only to
        // attach their click handlers.
        view = Utils.findRequiredView(source, R.id.img_multi_photo_edit_close, "method 'onCloseClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onCloseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_multi_photo_edit_make, "method 'onMakeClick'");
        makeView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onMakeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_text_modify, "method 'onEditTextClick'");
        editTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onEditTextClick();
            }
        });
    }

    /**
     * Clearing target first makes any repeated call throw. Then the fields are nulled and every
     * stored listener is detached.
     */
    @Override
    @CallSuper
    public void unbind()
    {
        MultiPhotoEditActivity target = this.target;
        if(target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mImageContainerLayout = null;
        target.mTextContentLayout = null;
        target.mTextPreviewImgView = null;
        target.mTextModifyEditText = null;
        target.mImageRecyclerView = null;
        target.mTextRecyclerView = null;
        target.mEditSelectorLayout = null;
        target.mImageTxtView = null;
        target.mTextTxtView = null;
        target.mAnimMaskView = null;

        textModifyView.setOnFocusChangeListener(null);
        textModifyView = null;
        imageTabView.setOnClickListener(null);
        imageTabView = null;
        textTabView.setOnClickListener(null);
        textTabView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        makeView.setOnClickListener(null);
        makeView = null;
        editTextView.setOnClickListener(null);
        editTextView = null;
    }
}
