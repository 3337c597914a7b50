/*
 * A multipart part that also gives a plain-text value for forms and query strings.
 */
package com.belvebex.library.http.mime.content;

/**
 * 参数值：既可作为 multipart 部件写出，也以 getContent() 的文本用于表单与查询串
 */
public interface ContentBody extends org.apache.http.entity.mime.content.ContentBody {
	String getContent();
}
