/*
 * Exception for a failed request that also carries the server's status code and message, both set
 * after construction once they are known.
 */
package com.torvetra.settings.utils;

/**
 * A failed request: the message or cause, and the server's status code and message when a head
 * came back.
 */
public class ApiError extends Exception {
    private String statusCode;
    private String statusMsg;

    public ApiError(String message) {
        super(message);
    }

    public ApiError(Throwable cause) {
        super(cause);
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    /**
     * Only the status code has a getter; the status message appears only in toString.
     */
    public String getCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        // A field that was never set prints as null, for example statuscode=null.
        return super.toString() + " statuscode=" + statusCode + " statusmsg=" + statusMsg;
    }
}
