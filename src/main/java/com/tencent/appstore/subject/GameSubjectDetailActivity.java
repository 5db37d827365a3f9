/*
 * Shows the detail list for one subject, identified by the long extra "subject_id". onCreate
 * registers the callback with the engine before any request. It then requests the detail and shows
 * the loading view when the network is active and the id is non-zero, and closes the screen when
 * the id is zero. Engine callbacks switch to the UI thread. A non-null result installs a new
 * SubjectDetailAdapter and sets the title; a null result or a failure shows the error page, whose
 * button repeats the same request. Each of these paths leaves exactly one of the list, the loading
 * view and the error page visible.
 */
package com.tencent.appstore.subject;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sony.appstore.R;
import com.tencent.appstore.activity.BaseActivity;
import com.tencent.appstore.component.SecondNavigationTitleView;
import com.tencent.appstore.module.GetSubjectDetailEngine;
import com.tencent.appstore.module.callback.GetSubjectDetailCallback;
import com.tencent.basemodule.network.net.NetworkUtil;
import com.tencent.basemodule.viewcomponent.errorpage.NormalErrorPage;
import com.tencent.basemodule.viewcomponent.loading.LoadingView;
import com.tencent.protocol.jce.JceCmd;
import com.tencent.protocol.jce.OemSubjectInfo;

public class GameSubjectDetailActivity extends BaseActivity {

    public long subjectId;
    private SecondNavigationTitleView titleView;
    private RecyclerView recyclerView;
    private SubjectDetailAdapter detailAdapter;
    private LoadingView loadingView;
    private NormalErrorPage errorPage;
    private GetSubjectDetailEngine engine = new GetSubjectDetailEngine();

    private GetSubjectDetailCallback callback = new GetSubjectDetailCallback() {
        // Both callbacks post their work with runOnUiThread before touching any view.
        @Override
        public void onGetSubjectDetailSuccess(final OemSubjectInfo info) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (info != null) {
                        // A new adapter is created on each success, so a retried request replaces
                        // the shown data instead of adding to it.
                        detailAdapter = new SubjectDetailAdapter(GameSubjectDetailActivity.this, info);
                        detailAdapter.requestCmd = JceCmd.GetOemSubjectAppList.toString();
                        recyclerView.setAdapter(detailAdapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        errorPage.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        titleView.setTitle(info.baseInfo.subjectName);
                    } else {
                        // A null result uses error type 5. A failed request and the offline case
                        // both use type 3.
                        showError(5);
                    }
                }
            });

        }

        @Override
        public void onGetSubjectDetailFailed(int errorCode, String errorMsg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showError(3);
                }
            });

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a2);
        // Registered before the first request so the response has a listener when it arrives.
        engine.register(callback);
        // A missing extra yields 0, which onCreate treats as invalid and answers by finishing.
        subjectId = getIntent().getLongExtra("subject_id", 0);
        titleView = findViewById(R.id.fu);
        recyclerView = findViewById(R.id.fv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadingView = findViewById(R.id.fi);
        errorPage = findViewById(R.id.fw);
        errorPage.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry neither checks the network nor re-checks subjectId before requesting
                // again.
                engine.requestSubjectDetail(subjectId);
                showLoading();
            }
        });
        if(NetworkUtil.isNetworkActive()){
            if (subjectId != 0) {
                engine.requestSubjectDetail(subjectId);
                showLoading();
            }  else {
                finish();
            }
        } else {
            // When offline, no request is made and the error page is shown straight away.
            showError(3);
        }
    }

    private void showError(int errorType){
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorPage.setVisibility(View.VISIBLE);
        errorPage.setErrorType(errorType);
    }

    private void showLoading(){
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        errorPage.setVisibility(View.GONE);
    }

    @Override
    public int getSceneId() {
        return 600106;
    }
}
