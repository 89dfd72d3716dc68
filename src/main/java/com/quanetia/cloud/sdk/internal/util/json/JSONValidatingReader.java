/*
 * Overrides error to notify the listener and swallows the exception in read, so the listener's end
 * decides the outcome.
 */
package com.quanetia.cloud.sdk.internal.util.json;

/**
 * 校验JSON文本并把语法错误报告给监听器；文本无效时返回null，除非监听器抛出异常
 */
public class JSONValidatingReader extends JSONReader {

	private JSONErrorListener listener;

	public JSONValidatingReader(JSONErrorListener listener) {
		this.listener = listener;
	}

	@Override
	public Object read(String string) {
		listener.start(string);
		Object value = null;
		try {
			value = super.read(string);
		} catch (IllegalArgumentException e) {
			// 已在error中报告给监听器
		}
		listener.end();
		// The valid text "null" also returns null, so the return value alone cannot tell it from a
		// failure.
		return value;
	}

	@Override
	protected IllegalArgumentException error(String msg) {
		listener.error(msg, at);
		return super.error(msg);
	}
}
