package com.elrebex.callshow.response;

import java.util.List;

/**
 * A paged answer, the same page shape as TemplateResponse. getData is the page's list and
 * getPageInfo carries the paging flags.
 */
public class MaterialResponse<T> {
    public int status;
    public String message;
    public PageInfo<T> data;

    public static class PageInfo<T> {
        public int pageNum;
        public int pageSize;
        public int size;
        public int startRow;
        public int endRow;
        public int total;
        public int pages;
        public List<T> list;
        public boolean hasPreviousPage;
        public boolean hasNextPage;

        public boolean isHasNextPage() {
            return hasNextPage;
        }
    }

    public List<T> getData() {
        if (data != null) {
            return data.list;
        }

        return null;
    }

    public PageInfo<T> getPageInfo() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only a status of exactly 200 counts as success. Any other code is a failure.
     */
    public boolean isSucceed() {
        return status == 200;
    }
}
