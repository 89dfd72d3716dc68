/*
 * Collects reported errors as "msg at index N". start clears the buffer so one listener can serve
 * several reads, and end does nothing.
 */
package com.quanetia.cloud.sdk.internal.util.json;

/**
 * 把错误及其下标收集到buffer
 */
public class BufferErrorListener implements JSONErrorListener {

	protected StringBuilder buffer = new StringBuilder();

	public void start(String content) {
		buffer.setLength(0);
	}

	public void error(String msg, int index) {
		buffer.append(msg).append(" at index ").append(index);
	}

	public void end() {
	}
}
