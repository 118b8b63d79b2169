/*
 * Pair of share paths, a watermarked image and a diary link, typed TYPE_SHARE_URL.
 */
package com.elrebex.callshow.model;

public class ShareUrlModel implements IModel {
    //分享带有水印的图片路径
    public String waterMarkImgUrl;
    //分享的日记的跳转路径
    public String shareDiaryUrl;

    @Override
    public int getModelType() {
        return ModelType.TYPE_SHARE_URL;
    }
}
