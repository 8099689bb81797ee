/*
 * Runs queued Runnables in FIFO order on one worker thread at priority 10, started by the
 * constructor. enqueue skips a task already waiting (by equals) and wakes the worker. stop clears
 * the queue and ends the loop, and the worker swallows any Throwable a task throws.
 */
package com.quaviza.synedor;

import java.util.LinkedList;

public final class TaskQueueThread implements Runnable {
  private LinkedList tasks = new LinkedList();
  private volatile boolean running;

  public TaskQueueThread(String name) {
    Thread thread;
    (thread = new Thread(this, name)).setPriority(10);
    // running is set before start(), so the new thread's loop cannot see false and exit at once.
    this.running = true;
    thread.start();
  }

  public final void enqueue(Runnable task) {
    if(task == null) {
      return;
    }

    synchronized(this.tasks) {
      if(!this.tasks.contains(task)) {
        this.tasks.add(task);
        this.tasks.notify();
      }

    }
  }

  public final void clear() {
    synchronized(this.tasks) {
      this.tasks.clear();
    }
  }

  public final void stop() {
    this.running = false;
    synchronized(this.tasks) {
      this.tasks.clear();
      this.tasks.notify();
    }
  }

  @Override
  public final void run() {
    while(this.running) {
      Runnable task;

      synchronized(this.tasks) {
        if((task = (Runnable)this.tasks.poll()) == null) {
          try {
            this.tasks.wait();
          } catch (InterruptedException e) {
            continue;
          }
        }
      }

      if(task != null) {
        try {
          task.run();
        } catch (Throwable e) {
          continue;
        }
      }

      Thread.yield();
    }

  }
}
