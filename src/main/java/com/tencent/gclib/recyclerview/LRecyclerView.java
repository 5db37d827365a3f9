package com.tencent.gclib.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.tencent.gclib.recyclerview.listener.OnLoadMoreListener;
import com.tencent.gclib.recyclerview.listener.OnNetWorkErrorListener;

public class LRecyclerView extends RecyclerView {
    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshEnabled(boolean enabled) {
    }

    public void setLoadMoreEnabled(boolean enabled) {
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
    }

    public void setFooterViewHint(String loading, String noMore, String error) {
    }

    public void refreshComplete(int pageSize) {
    }

    public void setNoMore(boolean noMore) {
    }

    public void setOnNetWorkErrorListener(OnNetWorkErrorListener listener) {
    }
}
