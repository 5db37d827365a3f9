package com.tencent.gclib.recyclerview.listener;

/**
 * Called once each time the list reaches its footer while paging is allowed.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
