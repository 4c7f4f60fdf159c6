// Stand-in for Google's User Messaging Platform entry point (UserMessagingPlatform); not the real
// SDK. There is one shared ConsentInformation per process. loadConsentForm hands back a form
// synchronously on the calling thread whenever one is available (always, in this stand-in).
package com.google.android.ump;

import android.content.Context;

public final class UserMessagingPlatform {

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private static final ConsentInformation CONSENT_INFORMATION = new ConsentInformation();

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return CONSENT_INFORMATION;
    }

    /**
     * The real SDK loads the form over the network and answers later; here the answer comes before
     * return.
     */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        if (!CONSENT_INFORMATION.isConsentFormAvailable()) {
            onFailure.onConsentFormLoadFailure(
                    new FormError(FormError.ErrorCode.INTERNAL_ERROR, "no consent form is available"));
            return;
        }
        onSuccess.onConsentFormLoadSuccess(new ConsentForm(CONSENT_INFORMATION));
    }
}
