/*
 * Publish-photo list item: the add-photo entry when isAddPhotoItem is true, otherwise a photo
 * path.
 */
package com.elrebex.callshow.model;

public class DynamicPublishPhotoModel implements IModel {
    public boolean isAddPhotoItem = false;
    public String photoPath;

    @Override
    public int getModelType() {
        return ModelType.TYPE_DYNAMIC_PUBLISH_PHOTO;
    }
}
