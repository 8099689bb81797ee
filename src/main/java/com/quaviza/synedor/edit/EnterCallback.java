/*
 * Notified on edit entry; the flag tells whether a converted file loaded.
 */
package com.quaviza.synedor.edit;

public interface EnterCallback {
    void onEnterSuccess(boolean loaded);
}
