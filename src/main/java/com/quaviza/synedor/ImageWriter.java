/*
 * Saves pictures for PictureRenderer targets, either at once through ImageConverter.saveStream or
 * later by queueing ImageTask objects for one background WriterThread. queueImage adds to the
 * shared taskQueue and wakes the workers, and each worker polls that queue and reads converter and
 * finishing from this object. finish lets the worker drain the queue and then exit, while stop
 * drops pending tasks, halts the workers and waits briefly for their threads.
 */
package com.quaviza.synedor;

import com.quaviza.synedor.layout2.PictureRenderer;
import com.quaviza.drawing3.DocElement;
import com.quaviza.model.ole.ImageConverter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.poi.hwpf.usermodel.PictureType;

public final class ImageWriter
{
    DocumentController converter;
    /**
     * WriterThread.run polls this queue directly, which is why it is not private.
     */
    final LinkedBlockingQueue taskQueue;
    private ArrayList workers;
    private ArrayList threads;
    /**
     * Set by finish. A worker returns once it sees this flag with an empty queue.
     */
    boolean finishing;

    public ImageWriter()
    {
        converter = null;
        taskQueue = new LinkedBlockingQueue();
        workers = new ArrayList(1);
        threads = new ArrayList(1);
        finishing = false;
        // The bound i <= 0 runs the loop once, so there is exactly one worker, named writeImage_0.
        // It starts inside the constructor, before the second constructor assigns converter.
        for(int i = 0; i <= 0; i++)
        {
            WriterThread writerthread = new WriterThread(this);
            workers.add(writerthread);
            Thread thread = new Thread(writerthread);
            thread.setName((new StringBuilder()).append("writeImage_").append(i).toString());
            thread.start();
            threads.add(thread);
        }

    }

    public ImageWriter(DocumentController converter2)
    {
        this();
        converter = converter2;
    }

    /**
     * Only PictureRenderer targets with non-null data are queued, and anything else is ignored
     * silently. The worker later also drops tasks with a null settings or an empty imageName.
     */
    public final void queueImage(DocElement target, byte data[], PictureType settings, String imageName, float width, float height)
    {
        if(target instanceof com.quaviza.synedor.layout2.PictureRenderer)
        {
            if(data == null)
                return;
            ImageTask task = new ImageTask(this);
            task.target = (PictureRenderer)target;
            task.data = data;
            task.settings = settings;
            task.imageName = imageName;
            task.width = width;
            task.height =  height;
            taskQueue.add(task);
            WriterThread writerthread;
            // Waking after the add lets a worker blocked in await take the task at once instead of
            // after its 200 ms timeout.
            for(Iterator iterator = workers.iterator(); iterator.hasNext(); writerthread.wake())
            {
                writerthread = (WriterThread)iterator.next();
            }
        }
    }
 

    /**
     * Synchronous save that returns the path ImageConverter produces, without touching any
     * renderer.
     */
    public final String convertStream(InputStream stream, PictureType settings, String imageName)
    {
        return ImageConverter.saveStream(converter, stream, settings, imageName);
    }
    

    /**
     * Synchronous counterpart of queueImage: the path is saved and set on the caller's thread. A
     * null stream or a non-PictureRenderer target does nothing.
     */
    public final void applyConversion(DocElement target, InputStream stream, PictureType settings, String imageName)
    {
        if(target instanceof com.quaviza.synedor.layout2.PictureRenderer)
        {
            if(stream == null)
                return;
            String path = ImageConverter.saveStream(converter, stream, settings, imageName);
            ((PictureRenderer)target).setSourcePath(path);
        }
    }

    /**
     * Clears the queue first so workers find nothing more to take. A save already running still
     * completes. Each join waits at most 500 ms, and an interrupt is printed while the loop moves
     * on.
     */
    public final void stop()
    {
        taskQueue.clear();
        Iterator iterator = workers.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            WriterThread writerthread = (WriterThread)iterator.next();
            writerthread.stop();
        } while(true);
        workers.clear();
        iterator = threads.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            Thread thread = (Thread)iterator.next();
            try
            {
                thread.join(500L);
            }
            catch(InterruptedException interruptedexception)
            {
                interruptedexception.printStackTrace();
            }
        } while(true);
        threads.clear();
    }

    /**
     * Unlike stop, this keeps queued tasks. The worker exits only after it has drained the queue.
     */
    public final void finish()
    {
        finishing = true;
        WriterThread writerthread;
        for(Iterator iterator = workers.iterator(); iterator.hasNext(); writerthread.wake())
        {
            writerthread = (WriterThread)iterator.next();
        }

    }

}
