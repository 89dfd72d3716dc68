/*
 * JSONValidatingReader calls end after swallowing the parse error, so this rethrows that error
 * with its buffered text.
 */
package com.quanetia.cloud.sdk.internal.util.json;

/**
 * 有错误时在end抛出IllegalArgumentException
 */
public class ExceptionErrorListener extends BufferErrorListener {

	@Override
	public void end() {
		if (buffer.length() > 0) {
			throw new IllegalArgumentException(buffer.toString());
		}
	}
}
