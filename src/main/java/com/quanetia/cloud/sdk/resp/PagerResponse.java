/*
 * Parses a JSON response string into a PagerResponse: the root object supplies the common fields,
 * and the DATA object supplies a PAGE_LIST array plus PAGE, SIZE and TOTAL numbers. Array items
 * are converted to clazz by JsonConverter and collected with the numbers into one Pager. The
 * reader is created with an ExceptionErrorListener for validation errors.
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

public class PagerResponse<T> extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 5014379068811962022L;

	public Pager<T> getPage() {
		return page;
	}

	public void setPage(Pager<T> page) {
		this.page = page;
	}

	/**
	 * 内容
	 */
	private Pager<T> page;

	public PagerResponse<T> toResponse(String rsp, Class<T> clazz) throws ApiException {
		JsonConverter converter = new JsonConverter();
		JSONReader reader = new JSONValidatingReader(new ExceptionErrorListener());
		Object rootObj = reader.read(rsp);
		PagerResponse<T> response = null;
		// A root that is not a JSON object skips everything below and ends in the final null
		// return.
		if (rootObj instanceof Map) {
			response = new PagerResponse<T>();
			Map<?, ?> rootJson = (Map<?, ?>) rootObj;
			converter.fromJson(rootJson, BaseResponse.class).execute(response, rsp);
			Object obj = rootJson.get(DATA);
			if (obj instanceof Map) {
				Map<?, ?> objJSON = (Map<?, ?>) obj;
				if (objJSON.containsKey(BaseResponse.PAGE_LIST)) {
					Pager<T> page = new Pager<T>();
					List<T> listObjs = null;
					Object list = objJSON.get(BaseResponse.PAGE_LIST);
					// A PAGE_LIST key whose value is null or not an array leaves page unset, even
					// though the key is present.
					if (list instanceof List) {
						listObjs = new ArrayList<T>();
						for (Object item : (List<?>) list) {
							// Non-object items and null conversions are dropped, so an array of
							// object, "x", object gives a list of two.
							if (item instanceof Map) {
								T element = converter.fromJson((Map<?, ?>) item, clazz);
								if (element != null) {
									listObjs.add(element);
								}
							}
						}
						page.setList(listObjs);
						// Each number is 0 when its key is missing or maps to null; otherwise its
						// text goes through Integer.parseInt, which throws NumberFormatException
						// for text such as "10.5". Example: PAGE 2, SIZE null, TOTAL absent gives
						// page 2, size 0, total 0.
						int pageIndex = objJSON.containsKey(BaseResponse.PAGE)
								? (objJSON.get(BaseResponse.PAGE) != null
										? Integer.parseInt(objJSON.get(BaseResponse.PAGE).toString()) : 0)
										: 0;
								int pageSize = objJSON.containsKey(BaseResponse.SIZE)
										? (objJSON.get(BaseResponse.SIZE) != null
												? Integer.parseInt(objJSON.get(BaseResponse.SIZE).toString()) : 0)
												: 0;
										int pageTotal = objJSON.containsKey(BaseResponse.TOTAL)
												? (objJSON.get(BaseResponse.TOTAL) != null
														? Integer.parseInt(objJSON.get(BaseResponse.TOTAL).toString()) : 0)
														: 0;
												// The paging numbers are only set when the PAGE_LIST
												// array exists. Without it, response has no page at all.
												page.setPage(pageIndex);
												page.setSize(pageSize);
												page.setTotal(pageTotal);
												response.setPage(page);
					}
				}
			}
			return response;
		}
		// Reached only when the root is not a JSON object, where response is still null.
		return null;
	}
}
