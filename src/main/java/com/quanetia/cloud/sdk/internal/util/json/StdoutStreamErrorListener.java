/*
 * On end, prints the inherited error buffer to standard output without a trailing newline.
 */
package com.quanetia.cloud.sdk.internal.util.json;

/**
 * JSON文档校验输出到stream
 *
 *
 */
public class StdoutStreamErrorListener extends BufferErrorListener {

	@Override
	public void end() {
		System.out.print(buffer.toString());
	}
}
