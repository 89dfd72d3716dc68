/*
 * Validation callbacks: start receives the content, error a message and index, then end.
 */
package com.quanetia.cloud.sdk.internal.util.json;

/**
 * JSON文档校验出错监听器
 *
 *
 */
public interface JSONErrorListener {
    public void start(String content);
    public void error(String msg, int index);
    public void end();
}
