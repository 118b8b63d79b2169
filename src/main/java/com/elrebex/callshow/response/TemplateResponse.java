/*
 * Wraps a paged template reply: a status and a message, plus a page block whose getters return
 * null or false when the block is absent.
 */
package com.elrebex.callshow.response;

import com.elrebex.callshow.model.TemplateModel;

import java.util.List;

public class TemplateResponse {
    public int status;
    public String message;
    public TemplateDataBean data;

    public static class TemplateDataBean {
        public int pageNum;
        public int pageSize;
        public int size;
        public int startRow;
        public int endRow;
        public int total;
        public int pages;
        public List<TemplateModel> list;
        public boolean hasPreviousPage;
        public boolean hasNextPage;
    }

    /**
     * Returns null rather than an empty list when data is missing.
     */
    public List<TemplateModel> getData() {
        if (data != null) {
            return data.list;
        }

        return null;
    }

    public boolean isHasNextPage() {
        if (data != null) {
            return data.hasNextPage;
        }
        return false;
    }

    public boolean isHasPrePage() {
        if (data != null) {
            return data.hasPreviousPage;
        }
        return false;
    }

    /**
     * Success means the status is exactly 200. Any other value, including other 2xx codes, counts
     * as failure.
     */
    public boolean isSucceed() {
        return status == 200;
    }
}
