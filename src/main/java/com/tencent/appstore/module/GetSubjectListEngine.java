package com.tencent.appstore.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.appstore.module.callback.GetSubjectListCallback;
import com.tencent.basemodule.network.BaseNetworkEngine;

public class GetSubjectListEngine extends BaseNetworkEngine {
    public void register(GetSubjectListCallback callback) {
    }

    public void requestSubjectList(int pageSize, byte[] pageContext) {
    }

    @Override
    protected void onRequestSuccessed(int cmd, JceStruct request, JceStruct response) {
    }

    @Override
    protected void onRequestFailed(int cmd, int errorCode, JceStruct request, JceStruct response) {
    }
}
