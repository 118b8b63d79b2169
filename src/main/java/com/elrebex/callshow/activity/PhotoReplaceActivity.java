/*
 * Lets the user pick a replacement image and hands its path back to the caller. onCreate registers
 * the activity as the selection listener and flags every image already used by the template in the
 * MediaSelectionView. A chosen non-empty path is returned with RESULT_OK under
 * "EXTRA_TEMPLATE_IMAGE_PATH", and the activity finishes in every case.
 */
package com.elrebex.callshow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.util.WindowUtil;
import com.elrebex.callshow.manager.MediaEvent;
import com.elrebex.callshow.manager.TemplateManager;
import com.elrebex.callshow.ui.view.MediaSelectionView;

import java.util.List;

public class PhotoReplaceActivity extends BaseFragmentActivity implements MediaSelectionView.OnMediaSelectListener
{
    @BindView(R.id.msv_media_selection)
    MediaSelectionView mMediaSelectionCtrl = null;

    @Override
    public void onMediaChosen(MediaEvent.MediaEventPayload payload)
    {
        // A null payload or empty path finishes without setResult, so the caller receives the
        // default RESULT_CANCELED.
        if(payload != null && !TextUtils.isEmpty(payload.path))
        {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_TEMPLATE_IMAGE_PATH", payload.path);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @OnClick(R.id.iv_photo_select_left)
    void onBackClick()
    {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        WindowUtil.setupWindow(getWindow());
        setContentView(R.layout.activity_replace_photo);
        ButterKnife.bind(this);

        mMediaSelectionCtrl.setListener(this);
        // 获取可替换图片列表
        List<TemplateManager.AssetEditInfo> assetEditInfoList = TemplateManager.getInstance().getAssetEditInfoList();
        // 将已选中的图片Icon置位
        for(int i = 0; i < assetEditInfoList.size(); i++)
        {
            // Null slots are skipped; every other slot's image path is flagged as selected.
            if(assetEditInfoList.get(i) != null)
            {
                mMediaSelectionCtrl.updateSelection(assetEditInfoList.get(i).imagePath, true);
            }
        }
    }
}
