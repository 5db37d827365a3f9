/*
 * Receives one page of subjects from GetSubjectListEngine on the network thread. A null response
 * and a call to onGetSubjectListFailed are separate outcomes.
 */
package com.tencent.appstore.module.callback;

import com.tencent.protocol.jce.GetOemSubjectListResponse;

public interface GetSubjectListCallback {
    /** response is null when the server answered with an error. */
    void onGetSubjectListSuccess(GetOemSubjectListResponse response);

    void onGetSubjectListFailed(int errorCode, String errorMsg);
}
