/*
 * Callback that receives a conversion's result code and its output path, possibly null.
 */
package com.quaviza.synedor.convert;

public interface FinishListener {

    public void onFinished(int resultCode, String output);
    
}
