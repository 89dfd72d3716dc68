package com.quanetia.cloud.sdk;

/**
 * TOP API: 协议解析接口定义
 *
 * 
 */
public interface ZKCloudParser<T> {

	/**
	 * 解析返回数据
	 */
	T parse(String body) throws ApiException;

	/**
	 * 取返回对象类
	 */
	Class<T> getResponseClass() throws ApiException;

}
