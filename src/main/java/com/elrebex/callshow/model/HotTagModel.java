package com.elrebex.callshow.model;

/**
 * One hot search word of /material/getTagList.
 */
public class HotTagModel implements IModel {
    private String tagName;

    public String getTagName() {
        return tagName;
    }

    @Override
    public int getModelType() {
        return ModelType.TYPE_HOT_TAG;
    }
}
