/*
 * A file part whose text value and toString are both the file's absolute path.
 */
package com.belvebex.library.http.mime.content;

import java.io.File;

/**
 * 文件参数，multipart 中文件名为部件的 filename；getContent() 为文件路径
 */
public class FileBody extends org.apache.http.entity.mime.content.FileBody implements ContentBody {

	public FileBody(File file) {
		super(file);
	}

	@Override
	public String getContent() {
		// The path is absolute even when the File was made from a relative path.
		return getFile().getAbsolutePath();
	}

	@Override
	public String toString() {
		return getContent();
	}
}
