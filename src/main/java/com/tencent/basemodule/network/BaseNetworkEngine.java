/*
 * Sends each JCE request on the shared background pool and reports the outcome through one of the
 * two abstract callbacks. The callbacks run on that background thread, not the main thread. The
 * cmd argument is the ordinal of the request's JceCmd. On failure the error code is either the
 * HTTP status or ERROR_NETWORK, and the response is always null.
 */
package com.tencent.basemodule.network;

import com.qq.taf.jce.JceStruct;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.utils.BackgroundExecutor;
import com.tencent.protocol.jce.JceCmd;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a request's JCE bytes to {server}/{cmd name} on a background thread and reads the answer
 * into the cmd's response class. The server address is the setting "key_server_url".
 */
public abstract class BaseNetworkEngine {

    public static final String KEY_SERVER_URL = "key_server_url";
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080";

    /** The request could not be sent, or its answer could not be read. */
    public static final int ERROR_NETWORK = -1;

    protected void send(final JceStruct request) {
        // The cmd is resolved on the calling thread, before the work is queued.
        final JceCmd cmd = JceCmd.of(request);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JceStruct response;
                try {
                    URL url = new URL(Settings.get().getString(KEY_SERVER_URL, DEFAULT_SERVER_URL) + "/" + cmd.name());
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // Connecting may take up to 10 s and each read up to 15 s; going past either
                    // lands in the catch.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(15000);
                    // Writing to the output stream makes HttpURLConnection send a POST.
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(request.toByteArray());
                    }
                    int status = connection.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        // Any status other than 200, for example 404 or 500, is passed on as the
                        // error code.
                        onRequestFailed(cmd.ordinal(), status, request, null);
                        return;
                    }
                    try (InputStream in = connection.getInputStream()) {
                        response = JceStruct.decode(in.readAllBytes(), cmd.responseClass);
                    }
                } catch (Exception e) {
                    // Timeouts, IO errors and a response that cannot be decoded all end here as
                    // ERROR_NETWORK.
                    onRequestFailed(cmd.ordinal(), ERROR_NETWORK, request, null);
                    return;
                }
                // This call sits outside the try, so an exception thrown by the success callback
                // is not turned into a failure report.
                onRequestSuccessed(cmd.ordinal(), request, response);
            }
        });
    }

    protected abstract void onRequestSuccessed(int cmd, JceStruct request, JceStruct response);

    protected abstract void onRequestFailed(int cmd, int errorCode, JceStruct request, JceStruct response);
}
