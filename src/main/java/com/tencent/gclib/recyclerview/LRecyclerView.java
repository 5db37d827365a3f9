/*
 * Adds paging to a list through one footer TextView. The view owns the footer and hands it to its
 * LRecyclerViewAdapter. The loading, noMore and error listener fields decide both the footer text
 * and whether the next scroll to the end calls onLoadMore. After onLoadMore the caller must answer
 * with refreshComplete, setNoMore(true) or setOnNetWorkErrorListener; until then no further page
 * is asked for.
 */
package com.tencent.gclib.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.gclib.recyclerview.listener.OnLoadMoreListener;
import com.tencent.gclib.recyclerview.listener.OnNetWorkErrorListener;

/**
 * A RecyclerView with a footer that asks for the next page when it comes into view. Its adapter
 * must be an LRecyclerViewAdapter, which shows the footer as the last item.
 */
public class LRecyclerView extends RecyclerView {
    private final TextView footer;
    private String loadingHint = "";
    private String noMoreHint = "";
    private String errorHint = "";
    private boolean pullRefreshEnabled;
    private boolean loadMoreEnabled = true;
    /** A page was asked for and has not completed yet. */
    private boolean loading;
    /**
     * While true, no page is asked for, and the footer shows noMoreHint.
     */
    private boolean noMore;
    private OnLoadMoreListener loadMoreListener;
    private OnNetWorkErrorListener errorListener;

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 32, 0, 32);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a failed page can be retried from the footer.
                if (errorListener != null) {
                    // The listener is cleared before reload is called, so a second tap cannot
                    // start a second reload.
                    OnNetWorkErrorListener listener = errorListener;
                    errorListener = null;
                    footer.setText(loadingHint);
                    listener.reload();
                }
            }
        });
    }

    /**
     * The adapter must receive the footer before super.setAdapter, because creating the footer's
     * holder needs it. Any other adapter type throws ClassCastException.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        ((LRecyclerViewAdapter) adapter).footer = footer;
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setFooterViewHint(String loading, String noMore, String error) {
        loadingHint = loading;
        noMoreHint = noMore;
        errorHint = error;
        footer.setText(loadingHint);
    }

    /** The asked-for page has arrived: the next scroll to the end may ask again. */
    public void refreshComplete(int pageSize) {
        loading = false;
        footer.setText(loadingHint);
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        footer.setText(noMore ? noMoreHint : loadingHint);
    }

    /** The asked-for page failed: the footer shows the error, and a tap on it calls reload(). */
    public void setOnNetWorkErrorListener(OnNetWorkErrorListener listener) {
        // loading is left true, so scrolling will not ask again; only a tap on the footer retries.
        errorListener = listener;
        footer.setText(errorHint);
    }

    /** Also called with 0, 0 after a layout that changed the visible items (scrollToPosition). */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        // For example, with 20 items the count is 21 with the footer, so the request fires once
        // position 20, the footer, is visible.
        if (loadMoreEnabled && loadMoreListener != null && !loading && !noMore
                && manager.findLastVisibleItemPosition() == getAdapter().getItemCount() - 1) {
            // loading is set before the listener runs, so a nested onScrolled during onLoadMore
            // does not ask twice.
            loading = true;
            footer.setText(loadingHint);
            loadMoreListener.onLoadMore();
        }
    }
}
