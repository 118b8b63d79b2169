/*
 * Holds one search-history entry's text and reports TYPE_SEARCH_HISTORY, so it can sit in lists of
 * IModel items.
 */
package com.elrebex.callshow.model;

public class SearchHistoryModel implements IModel {
    private String mHistoryText;

    public SearchHistoryModel(String historyText) {
        this.mHistoryText = historyText;
    }

    /**
     * @return 历史记录的文本内容
     */
    public String getHistoryText() {
        return mHistoryText;
    }

    /**
     * @param mHistoryText 历史记录的文本内容
     */
    public void setHistoryText(String mHistoryText) {
        // No check is made, so null or empty text is stored as given.
        this.mHistoryText = mHistoryText;
    }

    @Override
    public int getModelType() {
        return ModelType.TYPE_SEARCH_HISTORY;
    }
}
