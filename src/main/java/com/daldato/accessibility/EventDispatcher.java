/*
 * Routes accessibility events to one processor, chosen by an integer option, and does the work on
 * a background thread. start looks up the processor in the table and starts a worker thread with
 * its own handler. dispatch copies each accepted event into a shared queue and posts one drain
 * message. The worker drains the queue through processEvent, which runs the processor and then
 * recycles the copy. stop clears the processor and ends the worker's looper. The queue is the
 * state shared by the calling thread and the worker, and it is guarded by its own monitor.
 */
package com.daldato.accessibility;

import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import java.util.Map;

public class EventDispatcher {
  private final EventQueue queue = new EventQueue();
  private final Map<Integer, ? extends EventProcessor> processors;
  private EventProcessor processor;
    private WorkerHandler workerHandler;

    public EventDispatcher(Map<Integer, ? extends EventProcessor> processorTable) {
    if (processorTable == null || processorTable.isEmpty()) {
      throw new IllegalArgumentException("Invalid args");
    }
    this.processors = processorTable;
  }

    public boolean start(int opt, ChainCallback callback) {
    // Calling start while a processor is set stops the running one and still returns false, so the
    // caller must call start again.
    if (processor != null) {
      AccessLogger.log(Log.ERROR,
              "A processor working now, please end it before starting another one.",
              new Object[0]);
        stop();
      return false;
    } else {
      EventProcessor processor1 = processors.get(opt);
      // An unknown option logs an error and returns false without creating a thread.
      if (processor1 == null) {
        AccessLogger.log(Log.ERROR, "Can  not get processor for opt:%s",
                new Object[]{Integer.valueOf(opt)});
      } else {
        this.processor = processor1;
          // Each successful start creates a new thread, and only stop ends it.
          HandlerThread eventWorkerThread = new HandlerThread("accessibility_event_woker");
          eventWorkerThread.start();
          workerHandler  = new WorkerHandler(this, eventWorkerThread.getLooper());
          return true;
      }
    }
    return false;
  }

  public void stop() {
      // The processor is cleared first, so events that arrive after this are dropped by dispatch
      // and processEvent.
      processor = null;
      if(workerHandler != null) {
          // quitSafely still runs the messages that are already due; on older releases a quit task
          // is posted, so it runs after the messages already queued.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
              workerHandler.getLooper().quitSafely();
          } else {
              workerHandler.post(new QuitLooperTask(this, workerHandler));
          }
          workerHandler = null;
      }
  }

  public final void dispatch(AccessibilityEvent event) {
    if (processor == null) {
      AccessLogger.log(Log.WARN, "None processor prepared found.", new Object[0]);
    } else {
        // Events the processor rejects are dropped before any copy is made.
        if (!processor.accepts(event))
            return;
        if (workerHandler != null) {
            synchronized (queue) {
                queue.enqueue(event);
                // workerHandler is read again in case stop cleared it after the first check.
                if (workerHandler != null)
                    workerHandler.enqueue(event);
            }
        }
    }
  }

  private void processEvent(AccessibilityEvent event) {
    AccessLogger.log("Processing event: %s", event);
    // The field is read once, so a stop between the check and the call cannot null it.
    EventProcessor current = processor;
    if (current == null) {
      AccessLogger.log(Log.WARN, "None processor prepared found.", new Object[0]);
    } else {
        current.process(event);
        try {
            // The processed event is the queue's own copy, and recycling it a second time throws
            // IllegalStateException, which is only logged.
            event.recycle();
        } catch (IllegalStateException e) {
            AccessLogger.info("event already released");
        }
    }
  }

    private static class WorkerHandler extends WeakTargetHandler<EventDispatcher> {
    public WorkerHandler(EventDispatcher target, Looper looper) {
      super(target, looper);
    }

    public void onMessage(Message message, EventDispatcher owner) {
      switch (message.what) {
        case 1:
          this.drainQueue(owner);
          break;
      }
    }

    /**
     * Loops until the queue is empty, holding the lock only for each dequeue, so dispatch can keep
     * adding events while one is being processed.
     */
    private void drainQueue(EventDispatcher owner) {
      do {
        AccessibilityEvent event;
        synchronized (owner.queue) {
          if (owner.queue.isEmpty()) {
            return;
          }
          event = owner.queue.dequeue();
        }
        owner.processEvent(event);
      } while (true);

    }

    public void enqueue(AccessibilityEvent event) {
      Message message = this.obtainMessage(1);
      // Removing the pending drain message first keeps at most one in the queue, and a single
      // drain handles every event queued before it runs.
      this.removeMessages(1);
      this.sendMessage(message);
    }
  }
}
