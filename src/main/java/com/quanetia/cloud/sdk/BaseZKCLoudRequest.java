/*
 * Holds the fields every request shares; DefaultZKCloudClient reads the timestamp, target app key
 * and header map when it builds the POST.
 */
package com.quanetia.cloud.sdk;

import com.quanetia.cloud.sdk.resp.BaseResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * ZKCloud请求基类
 */
public abstract class BaseZKCLoudRequest<T extends BaseResponse> implements BaseRequest<T> {

    /**
     * 请求数据(JSON)的参数名
     */
    public static final String DATA = "data";

    /**
     * Null lets the client use System.currentTimeMillis() at send time.
     */
    private Long timestamp;

    /**
     * Null keeps targetAppKey out of the parameters, because ZKCloudHashMap.put drops null values.
     */
    private String targetAppKey;

    /**
     * Sent as HTTP request headers; WebUtils replaces any Content-Type entry with its own, and a
     * null map sends no custom headers.
     */
    private Map<String, String> headerMap = new HashMap<String, String>();

    private String batchApiSession;

    private int batchApiOrder;

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTargetAppKey() {
        return targetAppKey;
    }

    public void setTargetAppKey(String targetAppKey) {
        this.targetAppKey = targetAppKey;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public void setHeaderMap(Map<String, String> headerMap) {
        this.headerMap = headerMap;
    }

    public String getBatchApiSession() {
        return batchApiSession;
    }

    public void setBatchApiSession(String batchApiSession) {
        this.batchApiSession = batchApiSession;
    }

    public int getBatchApiOrder() {
        return batchApiOrder;
    }

    public void setBatchApiOrder(int batchApiOrder) {
        this.batchApiOrder = batchApiOrder;
    }

}
