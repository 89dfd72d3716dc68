/*
 * Turns a request into one POST: validate it, collect parameters, send them through WebUtils, then
 * let the request parse the reply text.
 */
package com.quanetia.cloud.sdk;

import com.quanetia.cloud.sdk.internal.util.WebUtils;
import com.quanetia.cloud.sdk.internal.util.ZKCloudHashMap;
import com.quanetia.cloud.sdk.resp.BaseResponse;

import java.io.IOException;
import java.util.Map;

/**
 * ZKCloud客户端：把请求以UTF-8表单POST到服务地址
 */
public class DefaultZKCloudClient implements ZKCouldClient {

	private String serverUrl;

	/**
	 * Milliseconds: 15 s to connect and 30 s to read, with no setter.
	 */
	private int connectTimeout = 15000;

	private int readTimeout = 30000;

	public DefaultZKCloudClient(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public <T extends BaseResponse> T execute(BaseRequest<T> request) throws ApiException {
		return execute(request, null);
	}

	public <T extends BaseResponse> T execute(BaseRequest<T> request, String session) throws ApiException {
		request.check();
		ZKCloudHashMap params = new ZKCloudHashMap();
		params.put("method", request.getApiMethodName());
		Long timestamp = request.getTimestamp();
		// Request text params are added last, so they overwrite method, timestamp, session or
		// targetAppKey of the same name; a null session, as from the one-argument execute, is
		// dropped.
		params.put("timestamp", String.valueOf(timestamp != null ? timestamp : System.currentTimeMillis()));
		params.put("session", session);
		params.put("targetAppKey", request.getTargetAppKey());
		params.putAll(request.getTextParams());
		Map<String, FileItem> fileParams = null;
		// Only upload requests supply files, which switches WebUtils to multipart.
		if (request instanceof BaseUploadRequest) {
			fileParams = ((BaseUploadRequest<T>) request).getFileParams();
		}
		try {
			String rsp = WebUtils.doPost(serverUrl, params, fileParams, "UTF-8", connectTimeout, readTimeout,
					request.getHeaderMap());
			return request.toResponse(rsp);
		} catch (IOException e) {
			throw new ApiException(e);
		}
	}

}
