/*
 * Carries one category's numeric id and name behind getters only, and reports model type 0 as an
 * IModel.
 */
package com.elrebex.callshow.model;

/**
 * One material category of /material/getCategoryList.
 */
public class CategoryModel implements IModel {
    private long categoryID;
    private String categoryName;

    public long getCategoryID() {
        return categoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    @Override
    public int getModelType() {
        return 0;
    }
}
