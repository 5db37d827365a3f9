/*
 * Lazily created singleton bound to the main looper. Every message sent through it, from whatever
 * thread, is delivered on the main thread and passed to EventDispatcher.
 */
package com.tencent.basemodule.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The app's event bus on the main thread: a message sent here reaches the listeners that
 * EventDispatcher holds for its what.
 */
public class EventHandler extends Handler {
    private static EventHandler instance;

    private EventHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized EventHandler getInstance() {
        if (instance == null) {
            instance = new EventHandler();
        }
        return instance;
    }

    @Override
    public void handleMessage(Message msg) {
        EventDispatcher.getInstance().dispatch(msg);
    }
}
