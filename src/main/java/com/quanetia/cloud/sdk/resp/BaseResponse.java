/*
 * Common envelope for API replies: JsonConverter fills code and msg from the top-level keys, while
 * body has no @ApiField and is set only through setBody or execute.
 */
package com.quanetia.cloud.sdk.resp;

import com.quanetia.cloud.sdk.internal.mapping.ApiField;

import java.io.Serializable;

/**
 * 响应基类：{"code":0,"msg":"ok","data":{...}}，code为0表示成功
 */
public class BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String DATA = "data";
	public static final String LIST = "list";
	public static final String PAGE_LIST = "pageList";
	public static final String PAGE = "page";
	public static final String SIZE = "size";
	public static final String TOTAL = "total";

	/**
	 * Boxed, so a reply without code leaves it null rather than 0.
	 */
	@ApiField("code")
	private Integer code;

	@ApiField("msg")
	private String msg;

	/**
	 * 响应原文
	 */
	private String body;

	/**
	 * 把本响应的code、msg和响应原文复制到target
	 */
	public void execute(BaseResponse target, String body) {
		// Copies this object's code and msg, but the body argument rather than this object's own
		// body.
		target.setCode(code);
		target.setMsg(msg);
		target.setBody(body);
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
