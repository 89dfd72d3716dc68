package com.quanetia.cloud.sdk.internal.mapping;

import com.quanetia.cloud.sdk.ApiException;

/**
 * 响应转换接口
 * 
 * 
 */
public interface Converter {

    <T> T toResponse(String rsp, Class<T> clazz) throws ApiException;

}
