/*
 * Builds the request that refreshes an access token: grantType and refreshToken go into one map,
 * which is serialized to JSON and sent as the only text parameter under DATA. Unlike the create
 * request, no appKey or version is added. The reply is parsed by ObjectResponse into an
 * ApiAuthTokenResponse payload.
 */
package com.quanetia.cloud.sdk.request;

import com.alibaba.druid.support.json.JSONUtils;
import com.quanetia.cloud.sdk.ApiException;
import com.quanetia.cloud.sdk.ApiRuleException;
import com.quanetia.cloud.sdk.BaseZKCLoudRequest;
import com.quanetia.cloud.sdk.internal.util.ZKCloudHashMap;
import com.quanetia.cloud.sdk.resp.ObjectResponse;
import com.quanetia.cloud.sdk.response.ApiAuthTokenResponse;

import java.io.Serializable;
import java.util.Map;

/**
 * 刷新access_token
 */
public class ApiAuthTokenRefreshRequest extends BaseZKCLoudRequest<ObjectResponse<ApiAuthTokenResponse>> implements Serializable {

    private String grantType;


    private String refreshToken;
    
    
    public String getGrantType() {
		return grantType;
	}

	public void setGrantType(String grantType) {
		this.grantType = grantType;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	@Override
    public String getApiMethodName() {
        return "quanetia.api.auth.token.refresh";
    }

    @Override
    public Map<String, String> getTextParams() {
        ZKCloudHashMap dataParams = new ZKCloudHashMap();
        dataParams.put("grantType", grantType);
        dataParams.put("refreshToken", refreshToken);
        ZKCloudHashMap txtParams = new ZKCloudHashMap();
        // The caller gets a one-entry map; both fields exist only inside the JSON string built
        // from the sortMap result.
        txtParams.put(DATA, JSONUtils.toJSONString(dataParams.sortMap()));
        return txtParams;
    }


    @Override
    public Class<ObjectResponse<ApiAuthTokenResponse>> getResponseClass() {
        // Erasure makes this ObjectResponse.class, carrying no payload type.
        return (Class<ObjectResponse<ApiAuthTokenResponse>>) new ObjectResponse<ApiAuthTokenResponse>().getClass();
    }


    @Override
    public void check() throws ApiRuleException {

    }


	@Override
	public ObjectResponse<ApiAuthTokenResponse> toResponse(String rsp) throws ApiException {
		// Passes ApiAuthTokenResponse.class explicitly since the erased response class cannot
		// supply it; a non-object root yields null.
		return new ObjectResponse<ApiAuthTokenResponse>().toResponse(rsp, ApiAuthTokenResponse.class);
	}
 }
