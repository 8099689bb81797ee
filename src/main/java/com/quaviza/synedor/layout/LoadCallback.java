/*
 * Declares one callback method that is handed a single Object.
 */
package com.quaviza.synedor.layout;

public interface LoadCallback {
    void onLoaded(Object obj);
}
