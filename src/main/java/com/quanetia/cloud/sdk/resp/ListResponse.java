/*
 * Parses a JSON response string into a ListResponse: the root object supplies the common fields,
 * and the LIST array inside its DATA object becomes a list of clazz instances built by
 * JsonConverter. The reader is created with an ExceptionErrorListener for validation errors.
 */
package com.quanetia.cloud.sdk.resp;

import com.quanetia.cloud.sdk.ApiException;
import com.quanetia.cloud.sdk.internal.parser.json.JsonConverter;
import com.quanetia.cloud.sdk.internal.util.json.ExceptionErrorListener;
import com.quanetia.cloud.sdk.internal.util.json.JSONReader;
import com.quanetia.cloud.sdk.internal.util.json.JSONValidatingReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListResponse<T> extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 5014379068811962022L;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	/**
	 * 内容
	 */
	private List<T> list;

	public ListResponse<T> toResponse(String rsp, Class<T> clazz) throws ApiException {
		JsonConverter converter = new JsonConverter();
		JSONReader reader = new JSONValidatingReader(new ExceptionErrorListener());
		Object rootObj = reader.read(rsp);
		ListResponse<T> response = null;
		// A root that is not a JSON object, such as an array, leaves response null, and null is
		// returned.
		if (rootObj instanceof Map) {
			response = new ListResponse<T>();
			Map<?, ?> rootJson = (Map<?, ?>) rootObj;
			// The common fields are parsed first and handed to response through execute, before the
			// payload is read.
			converter.fromJson(rootJson, BaseResponse.class).execute(response, rsp);
			Object obj = rootJson.get(DATA);
			if (obj instanceof Map) {
				Map<?, ?> objJSON = (Map<?, ?>) obj;
				if (objJSON.containsKey(BaseResponse.LIST)) {
					List<T> listObjs = null;
					Object list = objJSON.get(BaseResponse.LIST);
					// If LIST is missing, null or not an array, list stays null rather than
					// becoming an empty list.
					if (list instanceof List) {
						listObjs = new ArrayList<T>();
						for (Object item : (List<?>) list) {
							// Non-object items and items the converter maps to null are dropped:
							// an array of object, 5, object yields two elements.
							if (item instanceof Map) {
								T element = converter.fromJson((Map<?, ?>) item, clazz);
								if (element != null) {
									listObjs.add(element);
								}
							}
						}
						response.setList(listObjs);
					}
				}
			}

			return response;
		}

		return response;
	}
}
