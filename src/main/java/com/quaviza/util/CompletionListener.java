/*
 * Callback that receives a finished job and its state value.
 */
package com.quaviza.util;

public interface CompletionListener
{
	int onCompleted(int state, BackgroundJob job);
}
