/*
 * Sends one subject-detail request through BaseNetworkEngine and turns the answer into a single
 * callback. A good answer gives the subject info; a server error or an unexpected answer type
 * gives null; a transport failure gives an error code. register must come before
 * requestSubjectDetail, because the engine holds one callback and calls it without a null check.
 */
package com.tencent.appstore.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.appstore.module.callback.GetSubjectDetailCallback;
import com.tencent.basemodule.network.BaseNetworkEngine;
import com.tencent.protocol.jce.GetOemSubjectAppListRequest;
import com.tencent.protocol.jce.GetOemSubjectAppListResponse;

/**
 * Fetches one game subject with its apps. The callback runs on the network thread.
 */
public class GetSubjectDetailEngine extends BaseNetworkEngine {
    private GetSubjectDetailCallback callback;

    public void register(GetSubjectDetailCallback callback) {
        this.callback = callback;
    }

    public void requestSubjectDetail(long subjectId) {
        GetOemSubjectAppListRequest request = new GetOemSubjectAppListRequest();
        request.subjectId = subjectId;
        send(request);
    }

    @Override
    protected void onRequestSuccessed(int cmd, JceStruct request, JceStruct response) {
        // An answer with an error ret (an unknown id) reaches the screen as null.
        GetOemSubjectAppListResponse answer = response instanceof GetOemSubjectAppListResponse
                ? (GetOemSubjectAppListResponse) response : null;
        // A null info is distinct from onGetSubjectDetailFailed: the request reached the server
        // but produced nothing to show.
        callback.onGetSubjectDetailSuccess(answer != null && answer.ret == 0 ? answer.subjectInfo : null);
    }

    @Override
    protected void onRequestFailed(int cmd, int errorCode, JceStruct request, JceStruct response) {
        // The message text is fixed, so only errorCode tells one failure from another.
        callback.onGetSubjectDetailFailed(errorCode, "subject detail request failed");
    }
}
