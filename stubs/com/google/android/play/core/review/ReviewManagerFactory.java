// Stand-in for the Play In-App Review ReviewManagerFactory
// (com.google.android.play.core.review.ReviewManagerFactory); not the real library. Its manager
// always completes the flow: requestReviewFlow returns a successful task holding a ReviewInfo, and
// launchReviewFlow (which shows nothing, and logs with Log.i, tag "PlayReview") returns a
// successful completed task. Tasks are already complete, so listeners run at once (see Task).
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public final class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new CompletingReviewManager();
    }

    private static final class CompletingReviewManager implements ReviewManager {
        @Override
        public Task<ReviewInfo> requestReviewFlow() {
            // Always succeeds here. The real requestReviewFlow can fail with a ReviewException,
            // for instance when the Play Store is unavailable.
            return CompletedTask.succeeded(new ReviewInfo());
        }

        @Override
        public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
            if (activity == null || reviewInfo == null) {
                return CompletedTask.failed(
                        new IllegalArgumentException("launchReviewFlow needs an activity and a ReviewInfo"));
            }
            Log.i("PlayReview", "review flow launched");
            return CompletedTask.succeeded(null);
        }
    }

    private static final class CompletedTask<T> extends Task<T> {
        static <T> CompletedTask<T> succeeded(T value) {
            CompletedTask<T> task = new CompletedTask<>();
            task.setResult(value);
            return task;
        }

        static <T> CompletedTask<T> failed(Exception e) {
            CompletedTask<T> task = new CompletedTask<>();
            task.setException(e);
            return task;
        }
    }
}
