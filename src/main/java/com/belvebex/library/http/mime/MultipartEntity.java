package com.belvebex.library.http.mime;

/**
 * multipart/form-data 实体，部件为 mime.content 的 ContentBody
 */
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
}
