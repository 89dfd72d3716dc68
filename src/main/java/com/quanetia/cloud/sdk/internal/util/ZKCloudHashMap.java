/*
 * String parameter map whose put ignores null values and which offers a key-sorted copy.
 */
package com.quanetia.cloud.sdk.internal.util;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数表，null值不放入
 */
public class ZKCloudHashMap extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    @Override
    public String put(String key, String value) {
        if (value == null) {
            return null;
        }
        return super.put(key, value);
    }

    /**
     * 按key排序的副本
     */
    public Map<String, String> sortMap() {
        // Natural String order, e.g. appId, method, nonce, timestamp, keeps serialized signature
        // input stable.
        return new TreeMap<String, String>(this);
    }

}
