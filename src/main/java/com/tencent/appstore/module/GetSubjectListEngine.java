/*
 * Sends one request for a page of subjects through BaseNetworkEngine. It passes the whole
 * response, or null on a server error, to the one registered callback; a transport failure arrives
 * as an error code. The engine keeps no paging state: the caller supplies pageSize and the page
 * context bytes for every page, and must call register before requesting.
 */
package com.tencent.appstore.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.appstore.module.callback.GetSubjectListCallback;
import com.tencent.basemodule.network.BaseNetworkEngine;
import com.tencent.protocol.jce.GetOemSubjectListRequest;
import com.tencent.protocol.jce.GetOemSubjectListResponse;

/**
 * Fetches one page of game subjects. The callback runs on the network thread.
 */
public class GetSubjectListEngine extends BaseNetworkEngine {
    private GetSubjectListCallback callback;

    public void register(GetSubjectListCallback callback) {
        this.callback = callback;
    }

    public void requestSubjectList(int pageSize, byte[] pageContext) {
        GetOemSubjectListRequest request = new GetOemSubjectListRequest();
        request.pageSize = pageSize;
        // The engine sends these bytes unchanged; it neither reads nor stores them.
        request.pageContext = pageContext;
        send(request);
    }

    @Override
    protected void onRequestSuccessed(int cmd, JceStruct request, JceStruct response) {
        // An answer with an error ret reaches the screen as null.
        GetOemSubjectListResponse answer = response instanceof GetOemSubjectListResponse
                ? (GetOemSubjectListResponse) response : null;
        // The whole response goes up so that the caller can read everything it carries, not just
        // one field.
        callback.onGetSubjectListSuccess(answer != null && answer.ret == 0 ? answer : null);
    }

    @Override
    protected void onRequestFailed(int cmd, int errorCode, JceStruct request, JceStruct response) {
        callback.onGetSubjectListFailed(errorCode, "subject list request failed");
    }
}
