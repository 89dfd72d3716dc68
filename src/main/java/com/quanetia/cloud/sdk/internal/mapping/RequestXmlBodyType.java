/*
 * Runtime-retained marker for request classes, readable by reflection, with an optional string
 * value that defaults to empty.
 */
package com.quanetia.cloud.sdk.internal.mapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识一个Request需要自己填入XML作为Request Body
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequestXmlBodyType {
    String value() default "";

}
