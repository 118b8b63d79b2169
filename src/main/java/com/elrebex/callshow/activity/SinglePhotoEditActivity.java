/*
 * Hosts an ImageEditFragment for one template slot. On OK it returns that slot's index, image
 * path, translation, rotation and scale as result extras under the keys PhotoSelectionActivity
 * reads; back closes the screen without setting a result.
 */
package com.elrebex.callshow.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.fragment.ImageEditFragment;

public class SinglePhotoEditActivity extends BaseFragmentActivity
{
    private ImageEditFragment imageEditFragment = null;
    // 要编辑的素材索引
    private int assetIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_photo);
        ButterKnife.bind(this);

        // 获取数据
        assetIndex = -1;
        // Without extras or without the key, the index stays -1, and the fragment is created with
        // -1.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            assetIndex = bundle.getInt("EXTRA_TEMPLATE_ASSET_EDIT_INDEX", -1);
        }

        imageEditFragment = ImageEditFragment.newInstance(assetIndex);
        addFragment(R.id.layout_content, imageEditFragment);
    }

    @OnClick(R.id.btn_ok)
    public void onOKClick()
    {
        // The index is sent back unchanged so the caller can match the result to the slot it
        // opened.
        Intent data = new Intent();
        data.putExtra("EXTRA_TEMPLATE_ASSET_EDIT_INDEX", assetIndex);
        data.putExtra("EXTRA_TEMPLATE_IMAGE_PATH", imageEditFragment.getImagePath());
        data.putExtra("EXTRA_TEMPLATE_IMAGE_TRANSLATE_PARAM", imageEditFragment.getTranslate());
        data.putExtra("EXTRA_TEMPLATE_IMAGE_ROTATE_PARAM", imageEditFragment.getRotation());
        data.putExtra("EXTRA_TEMPLATE_IMAGE_SCALE_PARAM", imageEditFragment.getScale());
        setResult(RESULT_OK, data);
        finish();
    }

    @OnClick(R.id.ll_back)
    public void onBackClick()
    {
        // No setResult here, so the caller gets RESULT_CANCELED and leaves the slot as it was.
        finish();
    }
}
