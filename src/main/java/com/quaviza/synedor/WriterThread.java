/*
 * Background loop that takes ImageTask objects from its ImageWriter's queue, saves each through
 * ImageConverter.saveImage and passes the path to the task's PictureRenderer. With the queue empty
 * it waits up to 200 ms or until wake or stop notifies it. It exits when stop clears running, or
 * when the queue is empty and the owner is finishing.
 */
package com.quaviza.synedor;

import android.text.TextUtils;

import com.quaviza.model.ole.ImageConverter;

public final class WriterThread
    implements Runnable
{

    public WriterThread(ImageWriter owner)
    {
        running = true;
        this.owner = owner;
        running = true;
    }

    private ImageWriter owner;
    private boolean running;

    /**
     * The notify lets a waiting loop recheck running at once. A save already in progress finishes
     * before the loop ends.
     */
    public final synchronized void stop()
    {
        running = false;
        try
        {
            notify();
        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    /**
     * The timed wait means a missed wake costs at most 200 ms before the queue is polled again.
     */
    private synchronized void await()
    {
        try
        {
            wait(200L);
        }
        catch(InterruptedException interruptedexception)
        {
            interruptedexception.printStackTrace();
        }
    }

    public final synchronized void wake()
    {
        try
        {
            notify();
        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    @Override
    public final void run()
    {
        while(running)
        {
            ImageTask task = (ImageTask)owner.taskQueue.poll();
            // Incomplete tasks are dropped silently and the loop polls again. A failing save is
            // printed, and the target keeps its previous path.
            if(task != null && task.data != null && task.target != null && task.settings != null && !TextUtils.isEmpty(task.imageName))
            {
                try
                {
                    String s = ImageConverter.saveImage(owner.converter, task.data, task.settings, task.imageName, task.width, task.height);
                    // setSourcePath runs on this worker thread, not on the thread that queued the
                    // task.
                    task.target.setSourcePath(s);
                }
                catch(Throwable throwable)
                {
                    throwable.printStackTrace();
                }
                continue;
            }
            // queue drained: stop once finishing, otherwise wait for more work
            if(owner.finishing)
                return;
            await();
        }
    }
}
