/*
 * Read operations over parsed JSON objects and arrays: checking for a return field, extracting
 * primitive values, and building typed objects or lists, where the last two may throw
 * ApiException.
 */
package com.quanetia.cloud.sdk.internal.mapping;

import com.quanetia.cloud.sdk.ApiException;

import java.util.List;

/**
 * JSONObject/JSONArray读取接口
 *
 * 
 */
public interface Reader {

    boolean hasReturnField(Object referenceObject);

    Object getPrimitiveObject(Object referenceObject);

    Object getObject(Object element,Class<?> clazz) throws ApiException;

    List<?> getListObjects(Object element,Object referenceObject, Class<?> apiListField) throws ApiException;
}
