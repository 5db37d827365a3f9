/*
 * Callback that EventDispatcher calls with each message whose what it registered for.
 */
package com.tencent.basemodule.event.listener;

import android.os.Message;

public interface MessageListener {
    void handleMessage(Message msg);
}
