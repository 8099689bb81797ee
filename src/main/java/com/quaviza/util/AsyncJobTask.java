/*
 * Runs one BackgroundJob on AsyncTask's worker thread and sets its state to 1 if the task was
 * cancelled. It then notifies the job's listener, either straight from the worker or through
 * publishProgress so that onProgressUpdate does it on the UI thread.
 */
package com.quaviza.util;

import android.os.AsyncTask;

final class AsyncJobTask extends AsyncTask
{
	private JobRunner parent = null;

	AsyncJobTask(JobRunner parent)
	{
		this.parent = parent;
	}


	@Override
	protected final void onProgressUpdate(Object... args)
	{
		BackgroundJob job = (BackgroundJob)args[0];
		if (job == null)
			return;

		if (this.isCancelled())
			job.state = 1;

		job.notifyListener();
	}


	@Override
	protected final Object doInBackground(Object[] args)
	{
		BackgroundJob job = (BackgroundJob)args[0];

		if (job != null)
			job.run();

		if (this.isCancelled())
			job.state = 1;

		// publishOnProgress chooses the thread the listener runs on: through onProgressUpdate, or
		// directly on the worker.
		if (job.publishOnProgress)
			this.publishProgress(job);
		else
			job.notifyListener();

		return null;
	}


}
