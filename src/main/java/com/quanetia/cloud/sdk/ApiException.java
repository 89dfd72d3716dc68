/*
 * Checked SDK exception, built from a message or by wrapping a cause such as an IOException.
 */
package com.quanetia.cloud.sdk;

/**
 * 客户端异常
 */
public class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    public ApiException(String message) {
        super(message);
    }

    public ApiException(Throwable cause) {
        super(cause);
    }

}
