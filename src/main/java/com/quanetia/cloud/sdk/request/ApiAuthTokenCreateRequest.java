/*
 * Builds the request that obtains an access token: appKey, grantType and a fixed version "4.0" go
 * into one map, which is serialized to JSON and sent as the only text parameter under DATA. The
 * reply is parsed by ObjectResponse into an ApiAuthTokenResponse payload.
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
 * 获取access_token
 */
public class ApiAuthTokenCreateRequest extends BaseZKCLoudRequest<ObjectResponse<ApiAuthTokenResponse>> implements Serializable {

    
    private String grantType;


    private String appKey;

    @Override
    public String getApiMethodName() {
        return "quanetia.api.auth.token.create";
    }


    @Override
    public Map<String, String> getTextParams() {
        ZKCloudHashMap dataParams = new ZKCloudHashMap();
        dataParams.put("appKey", appKey);
        dataParams.put("grantType", grantType);
        dataParams.put("version","4.0");
        ZKCloudHashMap txtParams = new ZKCloudHashMap();
        // Only the DATA entry reaches the caller; all three fields travel inside its JSON string,
        // built from the sortMap result.
        txtParams.put(DATA, JSONUtils.toJSONString(dataParams.sortMap()));
        return txtParams;
    }


    @Override
    public Class<ObjectResponse<ApiAuthTokenResponse>> getResponseClass() {
        // Because of erasure this is ObjectResponse.class whatever the type argument, so the
        // payload type cannot be recovered from it.
        return (Class<ObjectResponse<ApiAuthTokenResponse>>) new ObjectResponse<ApiAuthTokenResponse>().getClass();
    }


    @Override
    public void check() throws ApiRuleException {

    }


	@Override
	public ObjectResponse<ApiAuthTokenResponse> toResponse(String rsp) throws ApiException {
		// Passes ApiAuthTokenResponse.class explicitly because the erased response class cannot
		// supply it; a reply whose root is not a JSON object yields null.
		return new ObjectResponse<ApiAuthTokenResponse>().toResponse(rsp, ApiAuthTokenResponse.class);
	}


	public String getGrantType() {
		return grantType;
	}


	public void setGrantType(String grantType) {
		this.grantType = grantType;
	}


	public String getAppKey() {
		return appKey;
	}


	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
    
    
}
