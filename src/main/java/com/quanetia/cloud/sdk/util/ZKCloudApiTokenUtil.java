/*
 * Builds token create or refresh requests, runs them through the given ZKCouldClient with null as
 * the second argument, and returns the ApiAuthTokenResponse unwrapped from the ObjectResponse.
 */
package com.quanetia.cloud.sdk.util;

import com.quanetia.cloud.sdk.ApiException;
import com.quanetia.cloud.sdk.ZKCouldClient;
import com.quanetia.cloud.sdk.request.ApiAuthTokenCreateRequest;
import com.quanetia.cloud.sdk.request.ApiAuthTokenRefreshRequest;
import com.quanetia.cloud.sdk.resp.ObjectResponse;
import com.quanetia.cloud.sdk.response.ApiAuthTokenResponse;

public class ZKCloudApiTokenUtil {

    public static ApiAuthTokenResponse authTokenCreateRequest(ZKCouldClient client, String appKey, String grantType)
            throws ApiException {
        ApiAuthTokenCreateRequest req = new ApiAuthTokenCreateRequest();
        // The HMAC key is characters 8 to 23 of appKey reversed, so appKey must have at least 24
        // characters; appKey is never sent as is, only as "HMACSHA256$" followed by its HMAC under
        // that key.
        String signKey = new StringBuilder(appKey.substring(8, 24)).reverse().toString();
        String signedAppKey = "HMACSHA256$" + EncrypAESUtil.encryptHMACSHA256(appKey, signKey);
        req.setAppKey(signedAppKey);
        req.setGrantType(grantType);
        ObjectResponse<ApiAuthTokenResponse> response = client.execute(req, null);
        return response.getO();
    }

    public static ApiAuthTokenResponse authTokenRefreshRequest(ZKCouldClient client, String grantType,
            String refreshToken) throws ApiException {
        ApiAuthTokenRefreshRequest req = new ApiAuthTokenRefreshRequest();
        req.setRefreshToken(refreshToken);
        req.setGrantType(grantType);
        ObjectResponse<ApiAuthTokenResponse> response = client.execute(req, null);
        return response.getO();
    }
}
