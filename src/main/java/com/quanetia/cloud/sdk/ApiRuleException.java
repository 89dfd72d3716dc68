/*
 * As a subclass of ApiException, it is also caught by handlers that catch ApiException.
 */
package com.quanetia.cloud.sdk;

/**
 * 请求参数校验异常
 */
public class ApiRuleException extends ApiException {

    private static final long serialVersionUID = 1L;

    public ApiRuleException(String message) {
        super(message);
    }

}
