/*
 * Holds one generated video made from a template and can copy its main fields into a
 * MaterialModel.
 */
package com.elrebex.callshow.model;

public class TemplateVideoModel implements IModel
{
    //视频id
    public long videoId;

    //视频名称
    public String videoName;

    //视频简介
    public String introduce;

    //视频地址
    public String videoUrl;

    //预览图片
    public String previewImg;

    //生成状态
    public int generateStatus;

    //用户id
    public long userId;

    //模板id
    public long templateId;

    //文字参数
    public String textParam;

    //创建时间
    public String createDatetime;

    //完成生成的时间
    public String finishDatetime;

    //完成生成时间时间戳
    public long finishTimeStamp;

    @Override
    public int getModelType()
    {
        return 0;
    }

    /**
     * Builds a fresh MaterialModel with material type 1, copying id, url, preview image, introduce
     * as the description, template id, generate status and finish timestamp. videoName, userId,
     * textParam and the two date strings are not carried over.
     */
    public MaterialModel toMaterialInfo()
    {
        MaterialModel materialInfo = new MaterialModel();
        materialInfo.setMaterialType(1);//视频类型
        materialInfo.setMaterialID(videoId);
        materialInfo.setMaterialUrl(videoUrl);
        materialInfo.setPreviewImageUrl(previewImg);
        materialInfo.setDescription(introduce);
        materialInfo.setTemplateID(templateId);
        materialInfo.setGenerateStatus(generateStatus);
        materialInfo.setFinishTimestamp(finishTimeStamp);
        return materialInfo;
    }
}
