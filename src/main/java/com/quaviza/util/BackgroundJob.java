/*
 * A unit of work that JobRunner executes. The job's state and the job itself are handed to its
 * listener once it finishes.
 */
package com.quaviza.util;

public abstract class BackgroundJob
{
	public int               state             = 0;
	public CompletionListener listener          = null;
	protected boolean        publishOnProgress = false;

	protected abstract void run();


	protected final void notifyListener()
	{
		// Reads the field once, so the null check and the call use the same listener.
		final CompletionListener listener = this.listener;
		if (listener != null)
			listener.onCompleted(state, this);
	}
}
