/*
 * Token reply with getters only; JsonConverter can still fill its private @ApiField fields by
 * reflection, turning a JSON 7200 for expiresIn, parsed as Integer, into Long 7200.
 */
package com.quanetia.cloud.sdk.response;

import com.quanetia.cloud.sdk.ZKCloudObject;
import com.quanetia.cloud.sdk.internal.mapping.ApiField;

/**
 * access_token 响应内容
 */
public class ApiAuthTokenResponse extends ZKCloudObject {

	private static final long serialVersionUID = 1L;

	@ApiField("accessToken")
	private String accessToken;

	@ApiField("refreshToken")
	private String refreshToken;

	/**
	 * 有效期(秒)
	 */
	@ApiField("expiresIn")
	private Long expiresIn;

	public String getAccessToken() {
		return accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public Long getExpiresIn() {
		return expiresIn;
	}
}
