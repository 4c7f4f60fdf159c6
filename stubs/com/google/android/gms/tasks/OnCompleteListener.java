// Stand-in for the Google Play services task completion listener
// (com.google.android.gms.tasks.OnCompleteListener); not the real library.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
