/*
 * Runs the SDK's token, file and websocket jobs end to end against ZKCloudStubServer, which start
 * brings up once on a free local port and stop closes after all tests. Token tests go through
 * DefaultZKCloudClient at /api, file tests build FileBean objects aimed at the stub's root URL,
 * and message tests open ZKCloudTmcClient websockets whose handlers feed the received and failed
 * queues. Each test checks the answers against the stub's own rules: one app id and key, refresh
 * tokens usable once, and uploaded files kept in memory by id.
 */
package com.quanetia.cloud.sdk;

import com.quanetia.cloud.example.ZKCloudExample.FileData;
import com.quanetia.cloud.sdk.bean.FileBean;
import com.quanetia.cloud.sdk.resp.BaseResponse;
import com.quanetia.cloud.sdk.resp.ObjectResponse;
import com.quanetia.cloud.sdk.response.ApiAuthTokenResponse;
import com.quanetia.cloud.sdk.util.EncrypAESUtil;
import com.quanetia.cloud.sdk.util.ZKCloudApiFileUploadUtil;
import com.quanetia.cloud.sdk.util.ZKCloudApiTokenUtil;
import com.quanetia.cloud.sdk.websocket.ApiResultMsg;
import com.quanetia.cloud.sdk.websocket.FailMessageHandler;
import com.quanetia.cloud.sdk.websocket.ZKCloudTmcClient;
import com.quanetia.cloud.stub.ZKCloudStubServer;
import io.netty.channel.Channel;
import io.netty.util.concurrent.Future;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/**
 * The jobs against the stand-in server of stubs/, started in-process on a free port.
 */
public class ZKCloudJobsTest {

    private static final String APP_ID = "zkcloud-test-app-id-000000001";
    private static final String APP_KEY = "zkcloud-test-app-key-00000001";
    /**
     * Differs from APP_KEY only in its last character, so it keeps the right app id but requests
     * signed with it are refused by the stub.
     */
    private static final String WRONG_KEY = APP_KEY.replace('1', '2');
    /**
     * Includes a zero byte, bytes above 0x7f, CR LF and dashes, so the upload and fetch round trip
     * shows the content comes back byte for byte.
     */
    private static final byte[] CONTENT = {(byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xff, '\r', '\n', '-', '-'};
    private static final String MESSAGE = "{\"hello\":\"world\"}";

    private static int port;
    private static Channel server;

    /**
     * JUnit makes a new instance for each test method, so both queues start empty in every test;
     * clients left open by earlier tests keep feeding the queues of their own instance.
     */
    private final BlockingQueue<ApiResultMsg> received = new LinkedBlockingQueue<ApiResultMsg>();
    private final BlockingQueue<Object> failed = new LinkedBlockingQueue<Object>();
    /**
     * The no-argument call records the marker "not sent", which a send without a connection
     * produces; the other call records the reply the stub sent back.
     */
    private final FailMessageHandler failHandler = new FailMessageHandler() {
        public void handlerFailMessage() {
            failed.add("not sent");
        }

        @Override
        public void handlerFailMessage(ApiResultMsg message) {
            failed.add(message);
        }
    };

    @BeforeClass
    public static void start() throws Exception {
        port = freePort();
        server = ZKCloudStubServer.start(port, APP_ID, APP_KEY);
    }

    @AfterClass
    public static void stop() {
        server.close();
    }

    /**
     * Binds port 0 so the system picks an unused port, reads it and closes the socket, leaving the
     * port for the stub to bind.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void createThenRefreshSwapsTheTokenPair() throws ApiException {
        DefaultZKCloudClient client = new DefaultZKCloudClient("http://127.0.0.1:" + port + "/api");
        ApiAuthTokenResponse created = ZKCloudApiTokenUtil.authTokenCreateRequest(client, APP_KEY, "client_credentials");
        assertNotNull(created.getAccessToken());
        // 7200 is the lifetime the stub writes into every token it issues.
        assertEquals(Long.valueOf(7200), created.getExpiresIn());
        ApiAuthTokenResponse refreshed = ZKCloudApiTokenUtil.authTokenRefreshRequest(client, "refresh_token",
                created.getRefreshToken());
        assertNotNull(refreshed.getAccessToken());
        assertNotEquals(created.getRefreshToken(), refreshed.getRefreshToken());
        // The stub removes a refresh token from its map once it is used, so the old one is now
        // unknown and the util returns null rather than throwing.
        assertNull(ZKCloudApiTokenUtil.authTokenRefreshRequest(client, "refresh_token", created.getRefreshToken()));
        // The stub's create check compares against an HMAC derived from its own key, so the wrong
        // key is refused and the util again returns null.
        assertNull(ZKCloudApiTokenUtil.authTokenCreateRequest(client, WRONG_KEY, "client_credentials"));
        // the stand-in signs with the same util, so its HMAC is checked against RFC 4231, case 2
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                EncrypAESUtil.encryptHMACSHA256("what do ya want for nothing?", "Jefe"));
    }

    /**
     * Points the bean at the stub's root URL with the given key; callers then add a file, a base64
     * image or a file id.
     */
    private static FileBean fileBean(String appKey) {
        FileBean bean = new FileBean();
        bean.setAppId(APP_ID);
        bean.setAppKey(appKey);
        bean.setModuleName("test");
        bean.setCloudServerFileUrl("http://127.0.0.1:" + port);
        return bean;
    }

    /**
     * Reads the raw body into an ObjectResponse whose data maps onto FileData, so code, fileId and
     * base64Image can be checked.
     */
    private static ObjectResponse<FileData> reply(BaseResponse response) throws Exception {
        return new ObjectResponse<FileData>().toResponse(response.getBody(), FileData.class);
    }

    /** Uploads the bean's file or image, then fetches it back as the base64 of CONTENT. */
    private static void assertUploadedAndFetched(FileBean bean) throws Exception {
        ObjectResponse<FileData> uploaded = reply(ZKCloudApiFileUploadUtil.upload(bean));
        assertEquals(Integer.valueOf(0), uploaded.getCode());
        // The fetch uses a fresh bean with the right key, so only the returned fileId links it to
        // the upload.
        FileBean fetch = fileBean(APP_KEY);
        fetch.setFileId(uploaded.getO().fileId);
        // Both kinds of upload must give back the original bytes as base64: the stub stores a file
        // as sent and decodes a base64 image before storing it.
        assertEquals(Base64.getEncoder().encodeToString(CONTENT),
                reply(ZKCloudApiFileUploadUtil.getDecryptFileBase64(fetch)).getO().base64Image);
    }

    @Test
    public void uploadFileAndBase64ImageThenFetchThem() throws Exception {
        File file = File.createTempFile("zkcloud", ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), CONTENT);
        FileBean bean = fileBean(APP_KEY);
        bean.setFile(new FileItem(file));
        assertUploadedAndFetched(bean);
        bean = fileBean(APP_KEY);
        bean.setBase64Image(Base64.getEncoder().encodeToString(CONTENT));
        assertUploadedAndFetched(bean);
    }

    @Test
    public void wrongKeyAndUnknownFileAreRefused() throws Exception {
        FileBean bean = fileBean(WRONG_KEY);
        // A FileItem built from a name and bytes, so no temp file is needed for a request that
        // must be refused.
        bean.setFile(new FileItem("a.txt", CONTENT));
        assertNotEquals(Integer.valueOf(0), reply(ZKCloudApiFileUploadUtil.upload(bean)).getCode());
        bean = fileBean(APP_KEY);
        // The stub answers code 1 when the id is not among its stored files, before it looks at
        // the signature.
        bean.setFileId("unknown");
        assertNotEquals(Integer.valueOf(0), reply(ZKCloudApiFileUploadUtil.getDecryptFileBase64(bean)).getCode());
    }

    private ZKCloudTmcClient tmcClient(String appKey) {
        ZKCloudTmcClient client = new ZKCloudTmcClient(APP_ID, appKey);
        // Every message this client receives is queued in received; clients built without this
        // handler add nothing to it.
        client.addMessageHander(received::add);
        return client;
    }

    private static boolean connect(ZKCloudTmcClient client, int port) throws InterruptedException {
        Future<Void> handshake = client.connect(URI.create("ws://127.0.0.1:" + port + "/websocket"));
        // await returns false on timeout, so a handshake that neither succeeds nor fails within 5
        // seconds also counts as not connected.
        return handshake.await(5, TimeUnit.SECONDS) && handshake.isSuccess();
    }

    @Test
    public void pushedMessageGoesToTheOtherClientsOfTheApp() throws Exception {
        // The sender gets no message handler, so the stub's broadcast copy back to it is not
        // queued and received only holds what the listening client got.
        ZKCloudTmcClient sender = new ZKCloudTmcClient(APP_ID, APP_KEY);
        assertTrue(connect(sender, port));
        assertTrue(connect(tmcClient(APP_KEY), port));
        // The stub passes a websocket upgrade on only when the Authorization signature matches its
        // key; otherwise it answers with plain JSON and the handshake fails.
        assertFalse(connect(tmcClient(WRONG_KEY), port));
        sender.send(MESSAGE, failHandler);
        // The stub wraps the frame text as data with code 0 and writes it to every connected
        // socket.
        ApiResultMsg message = received.poll(5, TimeUnit.SECONDS);
        assertEquals(0, message.getCode());
        assertEquals(MESSAGE, message.getData());
        assertTrue(failed.isEmpty());
    }

    @Test
    public void failedConnectIsRetriedWithTheSameHandler() throws Exception {
        int laterPort = freePort();
        // Nothing listens on laterPort yet, so this client's first connect fails; the test never
        // connects it again, though it keeps its message handler.
        assertFalse(connect(tmcClient(APP_KEY), laterPort));
        Channel later = ZKCloudStubServer.start(laterPort, APP_ID, APP_KEY);
        try {
            ZKCloudTmcClient sender = new ZKCloudTmcClient(APP_ID, APP_KEY);
            assertTrue(connect(sender, laterPort));
            ApiResultMsg message = null;
            // Only that first client feeds received, so a message arriving proves it reconnected
            // by itself; one send per second for up to 20 tries gives it about 20 seconds.
            for (int i = 0; i < 20 && message == null; i++) {
                sender.send(MESSAGE, failHandler);
                message = received.poll(1, TimeUnit.SECONDS);
            }
            assertEquals(MESSAGE, message.getData());
        } finally {
            later.close();
        }
    }

    @Test
    public void failedSendsGoToTheFailMessageHandler() throws Exception {
        ZKCloudTmcClient client = tmcClient(APP_KEY);
        // With no connection the send calls the no-argument handler at once, so a poll without a
        // timeout already finds the marker.
        client.send(MESSAGE, failHandler);
        assertEquals("not sent", failed.poll());
        assertTrue(connect(client, port));
        // Text that is not a JSON object makes the stub answer only this socket with code 1, which
        // the client passes to the fail handler and not to received.
        client.send("not json", failHandler);
        assertNotEquals(0, ((ApiResultMsg) failed.poll(5, TimeUnit.SECONDS)).getCode());
        assertTrue(received.isEmpty());
    }
}
