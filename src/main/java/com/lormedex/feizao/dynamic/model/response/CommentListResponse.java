/*
 * Deserialized page of comments or replies together with the server's total count.
 */
package com.lormedex.feizao.dynamic.model.response;

import com.lormedex.feizao.dynamic.model.DynamicCommentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页评论（或回复）与总数
 */
public class CommentListResponse {

    public int total;
    public List<DynamicCommentBean> list = new ArrayList<>();

    public int getTotal() {
        return total;
    }

    /**
     * Returns an empty list when deserialization left list null, so callers can iterate without a
     * null check.
     */
    public List<DynamicCommentBean> getList() {
        return list == null ? new ArrayList<>() : list;
    }
}
