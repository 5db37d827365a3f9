package com.tencent.appstore.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.appstore.module.callback.GetSubjectDetailCallback;
import com.tencent.basemodule.network.BaseNetworkEngine;

public class GetSubjectDetailEngine extends BaseNetworkEngine {
    public void register(GetSubjectDetailCallback callback) {
    }

    public void requestSubjectDetail(long subjectId) {
    }

    @Override
    protected void onRequestSuccessed(int cmd, JceStruct request, JceStruct response) {
    }

    @Override
    protected void onRequestFailed(int cmd, int errorCode, JceStruct request, JceStruct response) {
    }
}
