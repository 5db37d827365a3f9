/*
 * Paged list of game subjects, loaded six at a time through GetSubjectListEngine, with load-more
 * on scroll and pull-to-refresh turned off. pageContext is the paging cursor: it starts empty, is
 * replaced by each successful response's cursor, and is sent with every request (initial load,
 * retry, load-more and footer reload). Whether pageContext is still empty decides how errors
 * appear. Before any page has arrived, a full-screen error page replaces the list; after a page,
 * the list's network-error listener is installed so the footer can retry. The server's hasNext
 * flag decides when the list is marked as having no more items.
 */
package com.tencent.appstore.subject;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sony.appstore.R;
import com.tencent.appstore.activity.BaseActivity;
import com.tencent.appstore.component.SecondNavigationTitleView;
import com.tencent.appstore.module.GetSubjectListEngine;
import com.tencent.appstore.module.callback.GetSubjectListCallback;
import com.tencent.basemodule.network.net.NetworkUtil;
import com.tencent.basemodule.viewcomponent.errorpage.NormalErrorPage;
import com.tencent.basemodule.viewcomponent.loading.LoadingView;
import com.tencent.gclib.recyclerview.LRecyclerView;
import com.tencent.gclib.recyclerview.LRecyclerViewAdapter;
import com.tencent.gclib.recyclerview.listener.OnLoadMoreListener;
import com.tencent.gclib.recyclerview.listener.OnNetWorkErrorListener;
import com.tencent.protocol.jce.GetOemSubjectListResponse;
import com.tencent.protocol.jce.JceCmd;

public class GameSubjectListActivity extends BaseActivity {

    private LoadingView loadingView;
    private LRecyclerView recyclerView;
    private SubjectListAdapter listAdapter;
    private NormalErrorPage errorPage;
    private SecondNavigationTitleView titleView;

    private boolean hasMore;
    /**
     * Starts as a zero-length array. The length checks in the callback treat a zero length as "no
     * page loaded yet".
     */
    private byte[] pageContext = new byte[0];

    private GetSubjectListEngine engine;
    private GetSubjectListCallback callback = new GetSubjectListCallback() {
        @Override
        public void onGetSubjectListSuccess(final GetOemSubjectListResponse response) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (response != null) {
                        loadingView.setVisibility(View.GONE);
                        errorPage.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // Ends the list's load state, passing the same page size of 6 that every
                        // request uses.
                        recyclerView.refreshComplete(6);
                        pageContext = response.pageContext;
                        // Only a hasNext value of 1 keeps paging open; any other value makes
                        // setNoMore(true) run below.
                        hasMore = response.hasNext == 1;
                        // Pages are appended to the adapter's existing data, so the list grows
                        // with each load-more.
                        listAdapter.addData(response.subjectList);
                        listAdapter.notifyDataSetChanged();
                        if (!hasMore) {
                            recyclerView.setNoMore(true);
                        }
                    } else {
                        // A null response after pages are already shown keeps the list and arms
                        // footer reload. On the first load it shows error type 5 instead.
                        if(pageContext.length > 0){
                            recyclerView.setOnNetWorkErrorListener(networkErrorListener);
                        } else {
                            loadingView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            errorPage.setVisibility(View.VISIBLE);
                            errorPage.setErrorType(5);
                        }
                    }
                }
            });
        }

        @Override
        public void onGetSubjectListFailed(int errorCode, String errorMsg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Failure follows the same split as a null response, but the first-page case
                    // uses error type 2.
                    if(pageContext.length == 0){
                        loadingView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        errorPage.setVisibility(View.VISIBLE);
                        errorPage.setErrorType(2);
                    } else {
                        recyclerView.setOnNetWorkErrorListener(networkErrorListener);
                    }
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3);
        titleView = findViewById(R.id.fu);
        titleView.setTitle(R.string.p5);
        titleView.setSceneId(600103);
        recyclerView = findViewById(R.id.fx);
        listAdapter = new SubjectListAdapter(this);
        listAdapter.requestCmd = JceCmd.GetOemSubjectList.toString();
        recyclerView.setAdapter(new LRecyclerViewAdapter(listAdapter));
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnLoadMoreListener(loadMoreListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setFooterViewHint(" ", "已经全部为你呈现", "加载失败");
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        errorPage = findViewById(R.id.fw);
        errorPage.setButtonClickListener(retryClickListener);
        loadingView = findViewById(R.id.fi);
        engine = new GetSubjectListEngine();
        engine.register(callback);
        if(NetworkUtil.isNetworkActive()) {
            requestList();
        } else {
            errorPage.setVisibility(View.VISIBLE);
            errorPage.setErrorType(3);
            recyclerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Sends the cursor from the last successful page, so the next page of 6 follows on
            // from it.
            engine.requestSubjectList(6, pageContext);
        }
    };

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The retry acts only while the error page is visible.
            if (errorPage.getVisibility() == View.VISIBLE) {
                requestList();
            }
        }
    };

    private OnNetWorkErrorListener networkErrorListener = new OnNetWorkErrorListener() {
        @Override
        public void reload() {
            // Resends the current cursor. Because a failed request does not change pageContext,
            // this re-fetches the page that failed.
            engine.requestSubjectList(6, pageContext);
        }
    };

    @Override
    public int getSceneId() {
        return 600103;
    }

    /**
     * Shows the loading view full-screen while the request is in flight. It is used for the first
     * load and for retry from the error page, and in both cases sends whatever pageContext
     * currently holds.
     */
    private void requestList() {
        engine.requestSubjectList(6, pageContext);
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        errorPage.setVisibility(View.GONE);
    }

}
