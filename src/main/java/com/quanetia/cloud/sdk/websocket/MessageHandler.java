/*
 * Callback that receives server messages as ApiResultMsg objects.
 */
package com.quanetia.cloud.sdk.websocket;

/**
 * Websocket 消息回调处理
 */
public interface MessageHandler {
    void onMessage(final ApiResultMsg message);
}
