/*
 * Runs the SDK end to end from the command line, with args server, appId, appKey and file path, so
 * fewer than four arguments end in ArrayIndexOutOfBoundsException. It gets and refreshes a token
 * over HTTP and uploads an inline base64 image and then a file through one shared FileBean. It
 * stores the returned fileId in that bean to fetch the file's decrypted base64, then opens the
 * message websocket, sends one message and waits for one push.
 */
package com.quanetia.cloud.example;

import com.quanetia.cloud.sdk.DefaultZKCloudClient;
import com.quanetia.cloud.sdk.FileItem;
import com.quanetia.cloud.sdk.bean.FileBean;
import com.quanetia.cloud.sdk.internal.mapping.ApiField;
import com.quanetia.cloud.sdk.resp.ObjectResponse;
import com.quanetia.cloud.sdk.response.ApiAuthTokenResponse;
import com.quanetia.cloud.sdk.util.ZKCloudApiFileUploadUtil;
import com.quanetia.cloud.sdk.util.ZKCloudApiTokenUtil;
import com.quanetia.cloud.sdk.websocket.ZKCloudTmcClient;

import java.io.File;
import java.net.URI;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 示例：ZKCloudExample 服务地址 appId appKey 文件路径
 */
public class ZKCloudExample {

    /** 文件接口响应的data */
    public static class FileData {
        @ApiField("fileId")
        public String fileId;
        @ApiField("base64Image")
        public String base64Image;
    }

    public static void main(String[] args) throws Exception {
        String server = args[0];
        // Token calls go to server + "/api", while the FileBean below is given the bare server
        // address.
        DefaultZKCloudClient client = new DefaultZKCloudClient(server + "/api");
        ApiAuthTokenResponse token = ZKCloudApiTokenUtil.authTokenCreateRequest(client, args[2], "client_credentials");
        System.out.println("accessToken=" + token.getAccessToken() + " refreshToken=" + token.getRefreshToken());
        token = ZKCloudApiTokenUtil.authTokenRefreshRequest(client, "refresh_token", token.getRefreshToken());
        System.out.println("refreshed accessToken=" + token.getAccessToken() + " refreshToken=" + token.getRefreshToken());

        FileBean bean = new FileBean();
        bean.setAppId(args[1]);
        bean.setAppKey(args[2]);
        bean.setModuleName("example");
        bean.setCloudServerFileUrl(server);
        bean.setBase64Image("iVBORw0KGgo=");
        System.out.println("image upload: " + ZKCloudApiFileUploadUtil.upload(bean).getBody());
        bean.setFile(new FileItem(new File(args[3])));
        String reply = ZKCloudApiFileUploadUtil.upload(bean).getBody();
        // The bean keeps the returned fileId, so the getDecryptFileBase64 call below uses the same
        // bean to name the uploaded file.
        bean.setFileId(new ObjectResponse<FileData>().toResponse(reply, FileData.class).getO().fileId);
        System.out.println("fileId=" + bean.getFileId());
        reply = ZKCloudApiFileUploadUtil.getDecryptFileBase64(bean).getBody();
        System.out.println("base64=" + new ObjectResponse<FileData>().toResponse(reply, FileData.class).getO().base64Image);

        ZKCloudTmcClient tmc = new ZKCloudTmcClient(args[1], args[2]);
        final CountDownLatch arrived = new CountDownLatch(1);
        tmc.addMessageHander(message -> {
            System.out.println("pushed: " + message.getData());
            arrived.countDown();
        });
        tmc.connect(URI.create(server.replaceFirst("^http", "ws") + "/websocket")).sync();
        tmc.send("{\"hello\":\"ZKCloud\"}", () -> System.out.println("message not sent"));
        // Waits at most five seconds; if nothing arrives, main still returns, and the daemon
        // event-loop thread does not keep the JVM alive.
        arrived.await(5, TimeUnit.SECONDS);
    }
}
