// Stand-in for the Play In-App Review ReviewInfo (com.google.android.play.core.review); not the
// real library. An opaque token from requestReviewFlow that launchReviewFlow takes back.
package com.google.android.play.core.review;

public final class ReviewInfo {

    ReviewInfo() {
    }
}
