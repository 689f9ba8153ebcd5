/*
 * Stand-in for Google's User Messaging Platform (consent), which no registry here serves: an
 * error of a consent request or form. This stand-in never fails, so it makes none.
 */
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
