/*
 * Contract that each API request type implements: it names the API method, supplies text
 * parameters, headers, a timestamp and a target app key, validates itself through check, and turns
 * the raw response string into its typed response. It also carries a batch session string and an
 * order number through paired accessors.
 */
package com.quanetia.cloud.sdk;

import com.quanetia.cloud.sdk.resp.BaseResponse;

import java.util.Map;

/**
 * TOP API: API接口类
 *
 *
 */
public interface BaseRequest<T extends BaseResponse> {

    /**
     * API接口名称
     */
    String getApiMethodName();

    /**
     * 请求参数
     */
    Map<String, String> getTextParams();

    /**
     * 请求时间戳
     */
    Long getTimestamp();

    /**AppKey**/
    String getTargetAppKey();

    /**
     * API接口所对应的响应Class类
     */
    Class<T> getResponseClass();

    Map<String, String> getHeaderMap();
    /**
     * 验证参数，当必要和非法的情况，抛出异常
     */
    void check() throws ApiRuleException;

    String getBatchApiSession();

    void setBatchApiSession(String batchApiSession);

    int getBatchApiOrder();

    void setBatchApiOrder(int batchApiOrder);

    /**
     * 解析ZKCloud Response Json,转换成对应的参数
     *
     * @param rsp
     *            Json字符串
     */
    T toResponse(String rsp) throws ApiException;

}
