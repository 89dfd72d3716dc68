/*
 * Websocket message mapped by JsonConverter; code is a primitive int, so a missing or null code
 * stays 0 and ZKCloudTmcClient treats the message as a success.
 */
package com.quanetia.cloud.sdk.websocket;

import com.quanetia.cloud.sdk.internal.mapping.ApiField;

/**
 * Websocket 服务端消息：code为0表示成功，data为消息内容
 */
public class ApiResultMsg {

    @ApiField("code")
    private int code;

    @ApiField("msg")
    private String msg;

    @ApiField("data")
    private String data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
