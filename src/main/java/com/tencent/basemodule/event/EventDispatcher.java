/*
 * Maps a message's what to its listeners and calls them in the order they were added. When called
 * from EventHandler, dispatch runs on the main thread.
 */
package com.tencent.basemodule.event;

import android.os.Message;

import com.tencent.basemodule.event.listener.MessageListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners by message what. EventHandler hands each message it receives to dispatch.
 */
public class EventDispatcher {
    private static final EventDispatcher instance = new EventDispatcher();
    private final Map<Integer, List<MessageListener>> listeners = new HashMap<>();

    public static EventDispatcher getInstance() {
        return instance;
    }

    public synchronized void addListener(int what, MessageListener listener) {
        List<MessageListener> list = listeners.get(what);
        if (list == null) {
            // Copy-on-write, so a listener added during a dispatch does not disturb the loop
            // already under way.
            list = new CopyOnWriteArrayList<>();
            listeners.put(what, list);
        }
        // A listener added twice is called twice.
        list.add(listener);
    }

    public void dispatch(Message msg) {
        List<MessageListener> list;
        // Only the lookup holds the lock. Listeners run outside it, so slow ones do not hold up
        // addListener on other threads.
        synchronized (this) {
            list = listeners.get(msg.what);
        }
        if (list != null) {
            for (MessageListener listener : list) {
                listener.handleMessage(msg);
            }
        }
    }
}
