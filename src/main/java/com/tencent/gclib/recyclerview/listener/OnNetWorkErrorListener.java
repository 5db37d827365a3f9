package com.tencent.gclib.recyclerview.listener;

/**
 * Called when the user taps the footer after a failed page.
 */
public interface OnNetWorkErrorListener {
    void reload();
}
