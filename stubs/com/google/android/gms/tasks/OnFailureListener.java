// Stand-in for the Google Play services task failure listener
// (com.google.android.gms.tasks.OnFailureListener); not the real library.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
