/*
 * Extends the request contract with file parameters, mapping each String key to a FileItem.
 */
package com.quanetia.cloud.sdk;

import com.quanetia.cloud.sdk.resp.BaseResponse;

import java.util.Map;

/**
 * TOP API: 上传文件的API接口类
 *
 *
 */
public interface BaseUploadRequest<T extends BaseResponse> extends BaseRequest<T> {

    Map<String, FileItem> getFileParams();

}
