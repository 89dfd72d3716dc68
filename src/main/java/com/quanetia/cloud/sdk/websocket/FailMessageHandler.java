package com.quanetia.cloud.sdk.websocket;

/**
 * Websocket 消息发送异常回调
 */
public interface FailMessageHandler {

    /**
     * 数据发送异常回调
     */
    void handlerFailMessage();

    /**
     * 数据发送异常，传入服务端格式化数据
     *
     * @param message 服务端返回的消息
     */
    default void handlerFailMessage(ApiResultMsg message) {
    }
}
