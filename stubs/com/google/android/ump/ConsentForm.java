// Stand-in for Google's User Messaging Platform ConsentForm; not the real SDK. show() shows
// nothing: it records the user's consent (status OBTAINED) and calls the dismissed listener with a
// null FormError, synchronously on the calling thread.
package com.google.android.ump;

import android.app.Activity;

public final class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    private final ConsentInformation consentInformation;

    ConsentForm(ConsentInformation consentInformation) {
        this.consentInformation = consentInformation;
    }

    public void show(Activity activity, OnConsentFormDismissedListener onDismissed) {
        consentInformation.markObtained();
        onDismissed.onConsentFormDismissed(null);
    }
}
