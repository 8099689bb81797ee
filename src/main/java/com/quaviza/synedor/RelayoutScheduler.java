package com.quaviza.synedor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Sends work to the main thread, to one ordered relayout thread, or to a thread pool.
 */
public final class RelayoutScheduler {
  private Handler mainHandler;
  private TaskQueueThread relayThread;
  private volatile ThreadPoolExecutor executor;

  public RelayoutScheduler() {
    int processors;
    try {
      processors = Runtime.getRuntime().availableProcessors();
    } catch (Throwable e) {
      processors = 4;
    }

    // At least 4 threads are allowed even on machines reporting fewer processors.
    if(processors < 4) {
      processors = 4;
    }

    // The queue has no bound, so the pool rarely grows past its 2 core threads.
    this.executor = new ThreadPoolExecutor(2, processors, 10L, TimeUnit.SECONDS, new LinkedBlockingDeque());
    this.mainHandler = new Handler(Looper.getMainLooper());
    this.relayThread = new TaskQueueThread("RelayoutThread");
  }

  public final void postToMain(Runnable task) {
    this.mainHandler.post(task);
  }

  public final void postToMainDelayed(Runnable task, int delayMillis) {
    this.mainHandler.postDelayed(task, delayMillis);
  }

  public final void removeFromMain(Runnable task) {
    this.mainHandler.removeCallbacks(task);
  }

  /**
   * Queues a relayout task behind the ones still waiting, urgent or not: the waiting tasks may be
   * the layout steps of a load still in progress, which has to run them all to end.
   */
  public final void postRelayout(Runnable task, boolean urgent) {
    if(task != null) {
      this.relayThread.enqueue(task);
    }
  }

  public final void execute(Runnable task) {
    if(task != null) {
      this.executor.execute(task);
    }
  }

  /**
   * Stops only the relayout thread; the pool and main-thread posts are left running.
   */
  public final void toFinish() {
    TaskQueueThread thread;
    if((thread = this.relayThread) != null) {
      thread.stop();
    }
  }
}
