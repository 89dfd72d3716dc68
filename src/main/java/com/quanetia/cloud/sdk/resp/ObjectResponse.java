/*
 * Parses a JSON response string into an ObjectResponse: the root object supplies the common
 * fields, and the DATA object, converted to clazz by JsonConverter, becomes the payload o. The
 * reader is created with an ExceptionErrorListener for validation errors.
 */
package com.quanetia.cloud.sdk.resp;

import com.quanetia.cloud.sdk.ApiException;
import com.quanetia.cloud.sdk.internal.parser.json.JsonConverter;
import com.quanetia.cloud.sdk.internal.util.json.ExceptionErrorListener;
import com.quanetia.cloud.sdk.internal.util.json.JSONReader;
import com.quanetia.cloud.sdk.internal.util.json.JSONValidatingReader;

import java.io.Serializable;
import java.util.Map;

public class ObjectResponse<T> extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 5014379068811962022L;

	public T getO() {
		return o;
	}

	public void setO(T o) {
		this.o = o;
	}

	/**
	 * 内容
	 */
	private T o;

	public ObjectResponse<T> toResponse(String rsp, Class<T> clazz) throws ApiException {
		JsonConverter converter = new JsonConverter();
		JSONReader reader = new JSONValidatingReader(new ExceptionErrorListener());
		Object rootObj = reader.read(rsp);
		ObjectResponse<T> response = null;
		// A root that is not a JSON object returns null instead of an empty response.
		if (rootObj instanceof Map) {
			response = new ObjectResponse<T>();
			Map<?, ?> rootJson = (Map<?, ?>) rootObj;
			converter.fromJson(rootJson, BaseResponse.class).execute(response, rsp);
			// When DATA is missing or not an object, response still carries the common fields, but o
			// stays null.
			Object obj = rootJson.get(DATA);
			if (obj instanceof Map) {
				Map<?, ?> objJSON = (Map<?, ?>) obj;
				// Stored as returned, so o is null whenever the conversion yields null.
				T data = converter.fromJson(objJSON, clazz);
				response.setO(data);
				return response;
			}
		}
		return response;
	}
}
