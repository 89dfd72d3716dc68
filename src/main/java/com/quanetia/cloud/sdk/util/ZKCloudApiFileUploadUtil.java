/*
 * Builds and sends signed HTTP POST requests to the cloud file service, either to upload a file or
 * Base64 image or to ask for a file to be decrypted by its id. Both methods follow the same path.
 * A signature map with the timestamp, appId, a nonce taken from the appId and a method path is
 * serialized to JSON through sortMap() and signed with HMAC-SHA256 under the appKey. The signature
 * goes into an Authorization header, WebUtils.doPost sends the form parameters, and its raw body
 * is stored in a new BaseResponse. Any IOException is rethrown as ApiException.
 */
package com.quanetia.cloud.sdk.util;

import com.alibaba.fastjson.JSONObject;
import com.quanetia.cloud.sdk.ApiException;
import com.quanetia.cloud.sdk.FileItem;
import com.quanetia.cloud.sdk.bean.FileBean;
import com.quanetia.cloud.sdk.internal.util.StringUtils;
import com.quanetia.cloud.sdk.internal.util.WebUtils;
import com.quanetia.cloud.sdk.internal.util.ZKCloudHashMap;
import com.quanetia.cloud.sdk.resp.BaseResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ZKCloudApiFileUploadUtil {

    /**
     * Only one payload is sent: a FileItem wins over a Base64 string when both are set, and the
     * payload's HMAC under the appKey is added as the "image" parameter.
     */
    public static BaseResponse upload(FileBean fileBean) throws ApiException {
        BaseResponse response = new BaseResponse();
        Long timestamp = System.currentTimeMillis();
        byte[] imageBytes = null;
        String rsp = null;

        ZKCloudHashMap signMap = new ZKCloudHashMap();
        // The nonce is characters 8 to 23 of the appId reversed, so the appId needs at least 24
        // characters or substring throws; for example "abcdefghijklmnopqrstuvwxyz" gives
        // "xwvutsrqponmlkji".
        String nonce = new StringBuilder(fileBean.getAppId().substring(8, 24)).reverse().toString();
        signMap.put("timestamp", timestamp.toString());
        signMap.put("appId", fileBean.getAppId());
        signMap.put("nonce", nonce);
        signMap.put("method", "/file/uploadImage");

        ZKCloudHashMap appParams = new ZKCloudHashMap();
        appParams.put("moduleName", fileBean.getModuleName());

        Map<String, FileItem> fileParams = new HashMap<String, FileItem>();
        try {

            // If neither a file nor a non-empty Base64 image is set, url and imageBytes are still
            // null when they reach the HMAC and doPost calls.
            String url = null;
            // 文件类型
            if (Objects.nonNull(fileBean.getFile())) {
                url = fileBean.getCloudServerFileUrl() + "/file/uploadFile";
                fileParams.put("file", fileBean.getFile());
                imageBytes = fileBean.getFile().getBytes();
                // base64 类型
            } else if (!StringUtils.isEmpty(fileBean.getBase64Image())) {
                url = fileBean.getCloudServerFileUrl() + "/file/uploadImage";
                appParams.put("base64Image", fileBean.getBase64Image());
                imageBytes = fileBean.getBase64Image().getBytes("UTF-8");
            }
            appParams.put("image", EncrypAESUtil.encryptHMACSHA256(imageBytes, fileBean.getAppKey()));
            // The form parameters, including the payload hash, are signed as one JSON string under
            // "file", so any change to them changes the signature.
            signMap.put("file", JSONObject.toJSONString(appParams.sortMap()));
            System.out.println(JSONObject.toJSONString(signMap.sortMap()));

            String sign = EncrypAESUtil.encryptHMACSHA256(JSONObject.toJSONString(signMap.sortMap()),
                    fileBean.getAppKey());
            System.out.println(sign);

            Map<String, String> headerMap = new HashMap<String, String>();
            // The header carries the same appId, nonce and timestamp values that went into the
            // signed map, next to the signature.
            headerMap.put("Authorization",
                    String.format("HMAC-SHA256,appId=%s,nonce=%s,timestamp=%s,signature=%s", fileBean.getAppId(), nonce,
                            timestamp, sign));
            headerMap.put("Cos-Version", "4.0");
            // Only upload sends this server-side-encryption header, filled from cosEncry;
            // getDecryptFileBase64 leaves it out.
            headerMap.put("X-COS-SERVER-SIDE-ENCRYPTION", fileBean.getCosEncry());
            rsp = WebUtils.doPost(url, appParams, fileParams, "UTF-8", 15000, 30000, headerMap);
        } catch (IOException e) {
            throw new ApiException(e);
        }
        response.setBody(rsp);
        return response;
    }

    public static BaseResponse getDecryptFileBase64(FileBean fileBean) throws ApiException {
        BaseResponse response = new BaseResponse();
        Long timestamp = System.currentTimeMillis();
        String rsp = null;

        ZKCloudHashMap signMap = new ZKCloudHashMap();
        String nonce = new StringBuilder(fileBean.getAppId().substring(8, 24)).reverse().toString();
        signMap.put("timestamp", timestamp.toString());
        signMap.put("appId", fileBean.getAppId());
        signMap.put("nonce", nonce);
        signMap.put("method", "/file/decryptFile");
        // The fileId is both signed and sent as the only form parameter, so the signature is tied
        // to that file.
        signMap.put("fileId", fileBean.getFileId());

        ZKCloudHashMap appParams = new ZKCloudHashMap();
        appParams.put("fileId", fileBean.getFileId());

        Map<String, FileItem> fileParams = new HashMap<String, FileItem>();
        try {

            String url = fileBean.getCloudServerFileUrl() + "/file/decryptFile";

            System.out.println(JSONObject.toJSONString(signMap.sortMap()));

            String sign = EncrypAESUtil.encryptHMACSHA256(JSONObject.toJSONString(signMap.sortMap()),
                    fileBean.getAppKey());
            System.out.println(sign);

            Map<String, String> headerMap = new HashMap<String, String>();
            headerMap.put("Authorization",
                    String.format("HMAC-SHA256,appId=%s,nonce=%s,timestamp=%s,signature=%s", fileBean.getAppId(), nonce,
                            timestamp, sign));
            headerMap.put("Cos-Version", "4.0");
            rsp = WebUtils.doPost(url, appParams, fileParams, "UTF-8", 15000, 30000, headerMap);
        } catch (IOException e) {
            throw new ApiException(e);
        }
        response.setBody(rsp);
        return response;
    }

}
