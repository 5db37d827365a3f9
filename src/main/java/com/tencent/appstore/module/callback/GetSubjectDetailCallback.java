/*
 * Receives a subject-detail result from GetSubjectDetailEngine on the network thread, so a screen
 * must post any UI work to the main thread.
 */
package com.tencent.appstore.module.callback;

import com.tencent.protocol.jce.OemSubjectInfo;

public interface GetSubjectDetailCallback {
    /** info is null when the server answered with an error. */
    void onGetSubjectDetailSuccess(OemSubjectInfo info);

    void onGetSubjectDetailFailed(int errorCode, String errorMsg);
}
