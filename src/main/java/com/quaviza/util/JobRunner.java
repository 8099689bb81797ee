/*
 * Keeps at most one AsyncJobTask running: starting a new job cancels the previous one.
 */
package com.quaviza.util;

public final class JobRunner
{
	private AsyncJobTask task = null;

    public final void start(BackgroundJob job)
    {
    	if (this.task != null)
    		this.task.cancel(true);
    	
    	this.task = new AsyncJobTask(this);
    	// Returns straight away; the job runs on AsyncTask's background executor.
    	this.task.execute(job);
    }


    public final void stop()
	{
		if (this.task != null)
			this.task.cancel(true);

		this.task = null;
	}
}
