/*
 * Null and "" count as empty, but " " does not.
 */
package com.quanetia.cloud.sdk.internal.util;

/**
 * 字符串工具类
 */
public abstract class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

}
