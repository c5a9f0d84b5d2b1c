/*
 * Defines an unchecked exception with message, cause, and message-plus-cause constructors.
 * printStackTrace only forwards to the parent, so the output matches any RuntimeException.
 */
package com.obteria.sdk.exception;

public class LorvalioException extends RuntimeException {

    public LorvalioException() {
        super();
    }

    public LorvalioException(String msg) {
        super(msg);
    }

    public LorvalioException(Exception e) {
        super(e);
    }

    public LorvalioException(String message, Exception exception) {
        super(message, exception);
    }
    private static final long serialVersionUID = -6212526593298470058L;

    @Override
    public void printStackTrace() {
        super.printStackTrace();
    }

}
