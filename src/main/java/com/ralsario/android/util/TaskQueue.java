package com.ralsario.android.util;

import android.os.Handler;
import android.os.Looper;

import com.ralsario.android.sales.universal.sync.WorkTrackerInjection;
import com.ralsario.android.services.WorkTracker;

import java.util.Deque;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A utility for queueing up tasks.  Each task runs after the previous task has ended, as executed
 * by the main Looper.  Each task can end synchronously or asynchronously.
 */
public class TaskQueue {
    /**
     * All tasks and end handling run on the main Looper, whatever thread enqueues.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Deque<QueuedTask> mQueue = new LinkedList<>();
    @SuppressWarnings("FieldCanBeLocal")
    private final String mName;
    private boolean mExecutingTask = false;
    private boolean mWorkTrackerFlag = false;

    public TaskQueue(String name){
        mName = name;
    }

    /**
     * Enqueues a new task to be performed.  This method is thread-safe.
     * @param taskName The task label for easier identification (optional).
     * @param task The task to perform at the tail end of the queue (required).
     */
    synchronized
    public void enqueue(String taskName, Task task){
        enqueue(taskName, task, null);
    }

    /**
     * Enqueues a new task to be performed.  This method is thread-safe.
     * @param taskName The task label for easier identification (optional).
     * @param task The task to perform at the tail end of the queue (required).
     * @param onComplete The (optional) callback to run when the task completes successfully.
     */
    synchronized
    public void enqueue(String taskName, Task task, OnComplete onComplete){
        mQueue.addLast(new QueuedTask(taskName, task, onComplete));

        // While a task runs, the next one is started from onTaskEnd instead, so tasks never
        // overlap.
        if (!mExecutingTask){
            postNextTask();
        }
    }

    synchronized
    private void onTaskEnd(QueuedTask task) {
        mExecutingTask = false;
        // If the queue is empty this leaves mExecutingTask false, so the tracker below goes idle;
        // otherwise it stays working with no idle step in between.
        postNextTask();
        notifyWorkTrackerOfStatus();

        // The next task was only posted, so this callback runs before it starts.
        if (task.userCallback != null){
            task.userCallback.onComplete();
        }
    }

    synchronized
    private void postOnTaskEnd(final QueuedTask task){
        //allow only one time per queued task to call this
        if (task.doneCount.getAndIncrement() == 0){
            mHandler.post(() -> onTaskEnd(task));
        }
    }

    /**
     * Assumes it is called from synchronized scope.
     */
    synchronized
    private void postNextTask(){
        final QueuedTask task = mQueue.pollFirst();

        if (task == null){
            return;
        }

        mExecutingTask = true;
        // execute runs later on the main Looper, outside this lock.
        mHandler.post(() -> task.task.execute( () -> postOnTaskEnd(task)) );
        notifyWorkTrackerOfStatus();
    }

    /**
     * Assumes it is called from synchronized scope.
     */
    synchronized
    private void notifyWorkTrackerOfStatus(){
        final WorkTracker workTracker = WorkTrackerInjection.getWorkTracker();

        // Report only transitions, so working and idle calls always alternate.
        if (mExecutingTask != mWorkTrackerFlag){
            if (mExecutingTask){
                workTracker.flagAsWorking(this);
            }else{
                workTracker.flagAsIdle(this);
            }

            mWorkTrackerFlag = mExecutingTask;
        }
    }

    synchronized
    @Override
    public String toString() {
        int count = mQueue.size();

        // The running task has already left the deque but still counts.
        if (mExecutingTask){
            ++count;
        }

        return "TaskQueue(" + mName + ":" + count + ")@" + Integer.toHexString( System.identityHashCode( this ) );
    }

    private static class QueuedTask {
        final String name;
        final Task task;
        final AtomicInteger doneCount = new AtomicInteger(0);
        final OnComplete userCallback;

        private QueuedTask(String taskName, Task task, OnComplete onComplete) {
            name = taskName;
            this.task = task;
            this.userCallback = onComplete;
        }

        @Override
        public String toString() {
            return "QueuedTask\"" + name + "\"";
        }
    }

    public interface Task {
        /**
         * Run logic for the task.
         * @param done Callback to tell the queue logic the task ended.  This must be accessed on the main Looper, but can
         *             be done synchronously or asynchronously (e.g. the end of a callback chain).
         */
        void execute(Done done);
    }

    public interface Done {
        /*
         * A functional interface for a task to signal it completes.
         */
        void confirm();
    }

    public interface OnComplete {
        /*
         * This interface can be supplied to invoke code when the task completes.
         */
        void onComplete();
    }
}
