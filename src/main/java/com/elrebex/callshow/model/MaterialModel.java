package com.elrebex.callshow.model;

/**
 * One call-show material: the video (mp4), its preview (gif), its music (aac, may be null) and a
 * description. Built by Gson from the server's lists, from the files of a downloaded material, or
 * from a made template video (TemplateVideoModel.toMaterialInfo).
 */
public class MaterialModel implements IModel {
    private long materialID;
    //素材类型，1 为视频
    private int materialType;
    private String materialUrl;
    private String previewImageUrl;
    private String musicUrl;
    private String description;
    //模板制作的视频才有
    private long templateID;
    private int generateStatus;
    private long finishTimestamp;

    public long getMaterialID() {
        return materialID;
    }

    public void setMaterialID(long materialID) {
        this.materialID = materialID;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public String getMaterialUrl() {
        return materialUrl;
    }

    public void setMaterialUrl(String materialUrl) {
        this.materialUrl = materialUrl;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public void setPreviewImageUrl(String previewImageUrl) {
        this.previewImageUrl = previewImageUrl;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTemplateID(long templateID) {
        this.templateID = templateID;
    }

    public void setGenerateStatus(int generateStatus) {
        this.generateStatus = generateStatus;
    }

    public void setFinishTimestamp(long finishTimestamp) {
        this.finishTimestamp = finishTimestamp;
    }

    @Override
    public int getModelType() {
        return 0;
    }
}
