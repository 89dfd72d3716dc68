package com.quanetia.cloud.sdk;

import com.quanetia.cloud.sdk.resp.BaseResponse;

/**
 * ZKCloud客户端接口定义
 *
 * 
 */
public interface ZKCouldClient {
	/**
	 * 执行API请求。
	 * 
	 * @param <T>
	 *            Response类型
	 * @param request
	 *            Request请求
	 * @return Response结果
	 * @throws ApiException
	 *             请求执行失败异常
	 */
	public <T extends BaseResponse> T execute(BaseRequest<T> request) throws ApiException;

	/**
	 * 执行API请求。
	 * 
	 * @param <T>
	 *            Response类型
	 * @param request
	 *            Request请求
	 * @param session
	 *            调用请求的session值
	 * @return Response结果
	 * @throws ApiException
	 *             请求执行失败异常
	 */
	public <T extends BaseResponse> T execute(BaseRequest<T> request, String session) throws ApiException;

}
