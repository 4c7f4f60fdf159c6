// Stand-in for Google's User Messaging Platform FormError; not the real SDK. The app never reads
// its fields; the stand-in only creates one when a call is missing its arguments.
package com.google.android.ump;

public final class FormError {

    static final class ErrorCode {
        static final int INTERNAL_ERROR = 1;

        private ErrorCode() {
        }
    }

    /**
     * Lacks the SDK's getErrorCode and getMessage getters.
     */
    private final int errorCode;
    private final String message;

    FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return "FormError(" + errorCode + ", " + message + ")";
    }
}
