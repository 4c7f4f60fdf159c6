// Stand-in for the Google Play services Task (com.google.android.gms.tasks.Task); not the real
// library. A task completes once, with a result or an exception. Listeners added to a completed
// task run at once, synchronously on the calling thread (they are not posted to the main looper);
// listeners added earlier run, in order, when the task completes. Completion is for subclasses.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {

    private final List<OnCompleteListener<TResult>> completeListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    protected Task() {
    }

    protected final void setResult(TResult value) {
        finish(value, null);
    }

    protected final void setException(Exception e) {
        finish(null, e);
    }

    public boolean isSuccessful() {
        synchronized (this) {
            return complete && exception == null;
        }
    }

    public TResult getResult() {
        synchronized (this) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (exception != null) {
                // A failed task throws IllegalStateException here. The real Task throws
                // RuntimeExecutionException, which wraps the failure.
                throw new IllegalStateException("Task failed", exception);
            }
            return result;
        }
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        synchronized (this) {
            if (!complete) {
                completeListeners.add(listener);
                return this;
            }
        }
        listener.onComplete(this);
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        Exception failure;
        synchronized (this) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
            failure = exception;
        }
        if (failure != null) {
            listener.onFailure(failure);
        }
        return this;
    }

    private void finish(TResult value, Exception e) {
        List<OnCompleteListener<TResult>> onComplete;
        List<OnFailureListener> onFailure;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = e;
            onComplete = new ArrayList<>(completeListeners);
            onFailure = new ArrayList<>(failureListeners);
            completeListeners.clear();
            failureListeners.clear();
        }
        if (e != null) {
            for (OnFailureListener l : onFailure) {
                l.onFailure(e);
            }
        }
        for (OnCompleteListener<TResult> l : onComplete) {
            l.onComplete(this);
        }
    }
}
