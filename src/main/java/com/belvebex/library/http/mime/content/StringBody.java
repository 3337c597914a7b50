/*
 * A text part encoded as UTF-8 that also keeps the original string, which getContent and toString
 * return.
 */
package com.belvebex.library.http.mime.content;

import java.io.UnsupportedEncodingException;

import org.apache.http.Consts;

/**
 * 文本参数，multipart 中以 UTF-8 写出
 */
public class StringBody extends org.apache.http.entity.mime.content.StringBody implements ContentBody {
	private final String text;

	public StringBody(String text) throws UnsupportedEncodingException {
		super(text, Consts.UTF_8);
		// The original string is kept so these methods return exactly the text that was passed in.
		this.text = text;
	}

	@Override
	public String getContent() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}
}
