/*
 * Maps JSON text onto plain Java objects by reflection. toResponse parses with JSONReader into
 * Maps and Lists. The private fromJson then walks the target class and its superclasses and fills
 * each @ApiField field from the matching key through a Reader view of the map. Nested objects and
 * list items go back through convert, which recurses into fromJson for JSON objects and parses
 * scalars into the field type.
 */
package com.quanetia.cloud.sdk.internal.parser.json;

import com.quanetia.cloud.sdk.ApiException;
import com.quanetia.cloud.sdk.internal.mapping.ApiField;
import com.quanetia.cloud.sdk.internal.mapping.ApiListField;
import com.quanetia.cloud.sdk.internal.mapping.Converter;
import com.quanetia.cloud.sdk.internal.mapping.Reader;
import com.quanetia.cloud.sdk.internal.util.json.JSONReader;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON格式的响应转换器：按@ApiField把JSON对象映射到类的字段（含父类字段）
 */
public class JsonConverter implements Converter {

    /**
     * 顶层不是JSON对象时返回null；JSON无效时抛出ApiException
     */
    public <T> T toResponse(String rsp, Class<T> clazz) throws ApiException {
        Object rootObj;
        try {
            // JSONReader reports syntax errors as IllegalArgumentException, so this catch is where
            // parse errors become checked.
            rootObj = new JSONReader().read(rsp);
        } catch (IllegalArgumentException e) {
            throw new ApiException(e);
        }
        return rootObj instanceof Map ? fromJson((Map<?, ?>) rootObj, clazz) : null;
    }

    public <T> T fromJson(final Map<?, ?> json, Class<T> clazz) throws ApiException {
        return fromJson(new Reader() {
            public boolean hasReturnField(Object referenceObject) {
                return json.containsKey(referenceObject);
            }

            public Object getPrimitiveObject(Object referenceObject) {
                return json.get(referenceObject);
            }

            public Object getObject(Object element, Class<?> clazz) throws ApiException {
                return convert(json.get(element), clazz);
            }

            public List<?> getListObjects(Object element, Object referenceObject, Class<?> apiListField)
                    throws ApiException {
                Object value = json.get(element);
                // With an item key, the list sits one level down, e.g. key "data" and item key
                // "list" read {"data":{"list":[...]}}; any value that is not a JSON array gives
                // null.
                if (referenceObject != null && value instanceof Map) {
                    value = ((Map<?, ?>) value).get(referenceObject);
                }
                if (!(value instanceof List)) {
                    return null;
                }
                List<Object> list = new ArrayList<Object>();
                for (Object item : (List<?>) value) {
                    list.add(convert(item, apiListField));
                }
                return list;
            }
        }, clazz);
    }

    private <T> T fromJson(Reader reader, Class<T> clazz) throws ApiException {
        try {
            // Needs an accessible no-argument constructor; reflective failures become
            // ApiException.
            T rsp = clazz.newInstance();
            // The class's own fields are filled first, then each superclass up to Object, so
            // inherited fields such as BaseResponse's code and msg are mapped too.
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    ApiField apiField = field.getAnnotation(ApiField.class);
                    // An empty annotation value falls back to the field name; unannotated fields
                    // and keys absent from the JSON are skipped and keep their initial value.
                    String key = apiField == null || apiField.value().isEmpty() ? field.getName() : apiField.value();
                    if (apiField == null || !reader.hasReturnField(key)) {
                        continue;
                    }
                    ApiListField listField = field.getAnnotation(ApiListField.class);
                    Object value;
                    if (apiField.isList() || listField != null || List.class.isAssignableFrom(field.getType())) {
                        String itemKey = listField == null || listField.value().isEmpty() ? null : listField.value();
                        value = reader.getListObjects(key, itemKey, itemClass(field));
                    } else {
                        value = reader.getObject(key, field.getType());
                    }
                    // Null is never set on a primitive field, because Field.set would throw
                    // IllegalArgumentException, which the catch does not handle; the field keeps
                    // its default.
                    if (value != null || !field.getType().isPrimitive()) {
                        field.setAccessible(true);
                        field.set(rsp, value);
                    }
                }
            }
            return rsp;
        } catch (ReflectiveOperationException e) {
            throw new ApiException(e);
        }
    }

    /**
     * 列表字段的元素类型，取自泛型参数
     */
    private static Class<?> itemClass(Field field) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            // Only the first type argument counts; a raw List or a wildcard gives Object.class, so
            // items stay as parsed Maps, Strings and numbers.
            Type item = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (item instanceof Class) {
                return (Class<?>) item;
            }
        }
        return Object.class;
    }

    /**
     * JSON对象转为bean，其他值转为字段类型
     */
    private Object convert(Object value, Class<?> type) throws ApiException {
        // A JSON object becomes a bean of the target type unless the type already accepts a Map,
        // as Object does.
        if (value instanceof Map && !type.isInstance(value)) {
            return fromJson((Map<?, ?>) value, type);
        }
        if (value == null || type.isInstance(value)) {
            return value;
        }
        // Scalars go through their text: JSON 12 (an Integer) for a Long field becomes 12L, 1.5
        // for an int field fails with ApiException, and Boolean.valueOf turns anything but "true"
        // in any case into false.
        String text = value.toString();
        try {
            if (type == String.class) {
                return text;
            } else if (type == Integer.class || type == int.class) {
                return Integer.valueOf(text);
            } else if (type == Long.class || type == long.class) {
                return Long.valueOf(text);
            } else if (type == Double.class || type == double.class) {
                return Double.valueOf(text);
            } else if (type == Boolean.class || type == boolean.class) {
                return Boolean.valueOf(text);
            }
        } catch (NumberFormatException e) {
            throw new ApiException(e);
        }
        // Any other target type, e.g. a Date field, is rejected.
        throw new ApiException("cannot map " + text + " to " + type.getName());
    }

}
