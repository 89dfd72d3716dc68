/*
 * Runtime-retained field annotation naming a key and flagging list fields; the key defaults to
 * empty and isList to false.
 */
package com.quanetia.cloud.sdk.internal.mapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识一个字段可以映射JSON/XML的某个key。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ApiField {
    String value() default "";
    
    boolean isList() default false;
}
