// Stand-in for Google's User Messaging Platform ConsentInformation (com.google.android.ump); not
// the real SDK. The consent status starts REQUIRED and a consent form is always available;
// requestConsentInfoUpdate keeps the stored status and reports success synchronously on the
// calling thread. ConsentForm.show() moves the status to OBTAINED.
package com.google.android.ump;

import android.app.Activity;

public final class ConsentInformation {

    /** Consent status values (an int-constant holder, as the real @interface is). */
    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {
        }
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    /**
     * Starts REQUIRED before any update. On a fresh install, the real SDK reports UNKNOWN until
     * requestConsentInfoUpdate first succeeds.
     */
    private volatile int consentStatus = ConsentStatus.REQUIRED;

    ConsentInformation() {
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public boolean isConsentFormAvailable() {
        // The real SDK reports false until an update finds a form.
        return true;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess,
            OnConsentInfoUpdateFailureListener onFailure) {
        if (activity == null || params == null) {
            onFailure.onConsentInfoUpdateFailure(
                    new FormError(FormError.ErrorCode.INTERNAL_ERROR, "activity and parameters are required"));
            return;
        }
        onSuccess.onConsentInfoUpdateSuccess();
    }

    void markObtained() {
        consentStatus = ConsentStatus.OBTAINED;
    }
}
