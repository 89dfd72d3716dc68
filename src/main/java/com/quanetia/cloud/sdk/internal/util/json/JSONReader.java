/*
 * Recursive-descent JSON parser that keeps the text and position in fields, so one instance parses
 * one text at a time. read resets the position and calls value, which dispatches on the first
 * character. Every failure goes through error, which subclasses override to watch errors.
 */
package com.quanetia.cloud.sdk.internal.util.json;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON读取器：对象读为Map，数组读为List，整数读为Integer或Long，其他数字读为Double。
 * 遇到第一个语法错误时停止，抛出IllegalArgumentException。
 */
public class JSONReader {

	private String text;

	/**
	 * 当前读取位置；出错时为出错字符的下标
	 */
	protected int at;

	public Object read(String string) {
		text = string;
		at = 0;
		Object value = value();
		skipWhitespace();
		// Trailing text fails, e.g. "{} x"; an empty string fails earlier with "unexpected end of
		// text at index 0".
		if (at < text.length()) {
			throw error("unexpected text after the value");
		}
		return value;
	}

	/**
	 * 语法错误，at为出错字符的下标
	 */
	protected IllegalArgumentException error(String msg) {
		return new IllegalArgumentException(msg + " at index " + at);
	}

	private void skipWhitespace() {
		while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
			at++;
		}
	}

	private char next() {
		if (at >= text.length()) {
			throw error("unexpected end of text");
		}
		return text.charAt(at);
	}

	private void expect(char c) {
		skipWhitespace();
		if (next() != c) {
			throw error("expected '" + c + "'");
		}
		at++;
	}

	private Object value() {
		skipWhitespace();
		char c = next();
		if (c == '{') {
			return object();
		} else if (c == '[') {
			return array();
		} else if (c == '"') {
			return string();
		} else if (c == '-' || (c >= '0' && c <= '9')) {
			return number();
		} else if (text.startsWith("true", at)) {
			at += 4;
			return Boolean.TRUE;
		} else if (text.startsWith("false", at)) {
			at += 5;
			return Boolean.FALSE;
		} else if (text.startsWith("null", at)) {
			at += 4;
			return null;
		}
		throw error("unexpected character '" + c + "'");
	}

	private Map<String, Object> object() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		at++;
		skipWhitespace();
		if (next() == '}') {
			at++;
			return map;
		}
		do {
			skipWhitespace();
			if (next() != '"') {
				throw error("expected a key");
			}
			String key = string();
			expect(':');
			// A repeated key keeps its last value; LinkedHashMap keeps the text's key order.
			map.put(key, value());
			skipWhitespace();
		} while (separator('}'));
		return map;
	}

	private List<Object> array() {
		List<Object> list = new ArrayList<Object>();
		at++;
		skipWhitespace();
		if (next() == ']') {
			at++;
			return list;
		}
		do {
			list.add(value());
			skipWhitespace();
		} while (separator(']'));
		return list;
	}

	/**
	 * 读过','时为true，读过结束符时为false
	 */
	private boolean separator(char end) {
		char c = next();
		if (c != ',' && c != end) {
			throw error("expected ',' or '" + end + "'");
		}
		// Consumes the comma or closer; a trailing comma, as in [1,], then fails in value on the
		// ']'.
		at++;
		return c == ',';
	}

	private String string() {
		StringBuilder sb = new StringBuilder();
		at++;
		for (char c = next(); c != '"'; c = next()) {
			at++;
			if (c == '\\') {
				c = next();
				at++;
				if (c == 'u') {
					if (at + 4 > text.length()) {
						throw error("unexpected end of text");
					}
					try {
						c = (char) Integer.parseInt(text.substring(at, at + 4), 16);
					} catch (NumberFormatException e) {
						throw error("bad unicode escape");
					}
					at += 4;
				} else {
					// The two strings are aligned, so each escape letter maps to the character at
					// the same index, e.g. n to a newline.
					int i = "\"\\/bfnrt".indexOf(c);
					if (i < 0) {
						throw error("bad escape '" + c + "'");
					}
					c = "\"\\/\b\f\n\r\t".charAt(i);
				}
			}
			sb.append(c);
		}
		at++;
		return sb.toString();
	}

	private Number number() {
		int start = at;
		boolean whole = true;
		for (; at < text.length(); at++) {
			char c = text.charAt(at);
			// Digits, signs, '.', 'e' and 'E' are gathered first and checked by the parse below,
			// e.g. "1-2" fails as a bad number.
			if (c == '.' || c == 'e' || c == 'E') {
				whole = false;
			} else if (!(c >= '0' && c <= '9') && c != '-' && c != '+') {
				break;
			}
		}
		String number = text.substring(start, at);
		try {
			if (!whole) {
				return Double.valueOf(number);
			}
			BigInteger value = new BigInteger(number);
			// Chosen by bit length without sign: 2147483647 and -2147483648 give Integer,
			// 2147483648 gives Long, and values needing 64 bits or more stay BigInteger.
			if (value.bitLength() < 32) {
				return value.intValue();
			}
			return value.bitLength() < 64 ? (Number) value.longValue() : value;
		} catch (NumberFormatException e) {
			// The error index points at the start of the number.
			at = start;
			throw error("bad number");
		}
	}
}
