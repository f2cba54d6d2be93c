/*
 * Runs submitted Runnables on a bounded set of worker threads that take tasks from a
 * caller-supplied queue. The constructor starts coreSize workers, and execute adds one more, up to
 * maxSize, when none are running or the backlog is past queueThreshold. Workers poll under the
 * queue's monitor, run each task outside it, and retire back down to coreSize when they find the
 * queue empty. The queue object is the one lock guarding the queue, the threads array and
 * activeCount.
 */
package com.briromex.base.concurrent;

import java.util.Queue;
import java.util.concurrent.Executor;

public class ThreadPool implements Executor {

    /**
     * Static counter giving each pool a distinct poolId for worker names; for example, the third
     * pool built gets id 2.
     */
    private static int poolCount = 0;

    private final Queue<Runnable>   queue;
    private final int               queueThreshold;
    private final int               coreSize;
    /**
     * Sized to maxSize; slots 0 to activeCount-1 hold live workers, so the activeCount < maxSize
     * check keeps each new index in bounds.
     */
    private final Thread[]          threads;
    private final int               maxSize;
    private final int               threadPriority;

    private int                     poolId = 0;
    /**
     * Number of live workers; read and changed only while holding the queue's monitor.
     */
    private int                     activeCount;
    private volatile boolean        running = true;

    public ThreadPool(final Queue<Runnable> queue,
           final int coreSize,
           final int maxSize,
           final int queueThreshold,
           final int threadPriority) {

        this.queue = queue;
        this.coreSize = coreSize;
        this.maxSize = maxSize;
        this.queueThreshold = queueThreshold;
        this.threadPriority = threadPriority;

        poolId = poolCount;
        poolCount ++;

        this.threads = new Thread[this.maxSize];
        for (int i = 0; i < this.coreSize; i++) {
            this.threads[i] = new WorkerThread(poolId, i, this.threadPriority);
            this.threads[i].start();
        }
        this.activeCount = this.coreSize;
    }

    @Override
    public void execute(final Runnable runnable) {
        if (runnable == null) {
            return;
        }

        synchronized (this.queue) {
            // 无工作线程或积压超过阈值时，在上限内追加线程
            if ((this.activeCount < this.maxSize) && (this.activeCount == 0 || this.queue.size() > this.queueThreshold)) {
                this.threads[this.activeCount] = new WorkerThread(this.poolId, this.activeCount, this.threadPriority);
                this.threads[this.activeCount].start();
                this.activeCount ++;
            }
            this.queue.add(runnable);
            this.queue.notify();
        }
    }

    /**
     * Ends each worker after the task it is running; tasks still queued are not run.
     */
    public void shutdown() {
        synchronized (this.queue) {
            // Set inside the lock because a worker tests running and then waits under the same
            // lock; set outside it, a worker could test true, miss the notifyAll and sleep until
            // the next execute.
            running = false;
            this.queue.notifyAll();
        }
    }

    private class WorkerThread extends Thread{

        private int workerIndex;
        private final int poolId;
        private final int priority;

        public WorkerThread(final int poolId , final int workerIdx ,final int priority){
            // Name is worker-poolId-priority-index, for example worker-0-5-2; it is not renamed
            // when the worker later moves to another slot.
            super("worker" + "-" + poolId + "-" + priority + "-" + workerIdx);
            this.workerIndex = workerIdx;
            this.poolId = poolId;
            this.priority = priority;
        }

        @Override
        public void run() {
            Runnable r;
            try{
                // An out-of-range priority or a security check can throw here; the error is
                // ignored and the thread keeps its default priority.
                Thread.currentThread().setPriority(this.priority);
            }catch (Throwable t){}

            while(running){
                r = null;
                synchronized (queue){
                    if(!queue.isEmpty()){
                        r = queue.poll();
                    }else{
                        // 队列为空且超出核心线程数时，当前线程退出
                        if(activeCount > coreSize){
                            // The last live worker moves into this slot and is given its new
                            // index, keeping slots packed so execute can append at activeCount.
                            threads[workerIndex] = threads[activeCount - 1];
                            ((WorkerThread) threads[workerIndex]).workerIndex = workerIndex;
                            threads[activeCount - 1] = null;
                            activeCount--;
                            // Passes a wake-up on to another waiting worker before this one
                            // leaves.
                            queue.notify();
                            return;
                        }else if(running){
                            try{
                                // An interrupt is ignored; the loop re-checks running and the
                                // queue.
                                queue.wait();
                            }catch (InterruptedException ie){}
                        }
                    }
                }

                if(r != null){
                    try{
                        // Throwables from tasks are swallowed so one failing task cannot end the
                        // worker.
                        r.run();
                    }catch (Throwable t){}
                }
            }
        }
    }
}
