/*
 * Stand-in for the ZKCloud service, which cannot be had here; it is not the real service. It knows one
 * app (appId, appKey), listens on 127.0.0.1 and does the work for real: token create and refresh at
 * /api, file upload and fetch at /file/*, and message push over the websocket at /websocket.
 * Start: ZKCloudStubServer PORT APP_ID APP_KEY
 */
package com.quanetia.cloud.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quanetia.cloud.sdk.util.EncrypAESUtil;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.multipart.Attribute;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ZKCloudStubServer {

    private final String appId;
    private final String appKey;
    /** refresh token -> access token */
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final ChannelGroup sockets = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);

    private ZKCloudStubServer(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public static void main(String[] args) throws InterruptedException {
        Channel channel = start(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("ZKCloud stand-in listening on " + channel.localAddress());
        channel.closeFuture().sync();
    }

    /** Starts the stand-in; closing the returned channel stops it. */
    public static Channel start(int port, String appId, String appKey) throws InterruptedException {
        final ZKCloudStubServer server = new ZKCloudStubServer(appId, appKey);
        final EventLoopGroup group = new NioEventLoopGroup(2);
        Channel channel = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(16 << 20),
                                server.new HttpHandler(), new WebSocketServerProtocolHandler("/websocket"),
                                server.new FrameHandler());
                    }
                }).bind("127.0.0.1", port).sync().channel();
        channel.closeFuture().addListener(future -> group.shutdownGracefully());
        return channel;
    }

    private JSONObject handle(String path, String authorization, Map<String, String> sign,
            TreeMap<String, String> params, byte[] file) {
        if (path.equals("/api")) {
            JSONObject data = JSON.parseObject(params.getOrDefault("data", "{}"));
            String method = params.get("method");
            String iv = new StringBuilder(appKey.substring(8, 24)).reverse().toString();
            if (("quanetia.api.auth.token.create".equals(method)
                    && ("HMACSHA256$" + EncrypAESUtil.encryptHMACSHA256(appKey, iv)).equals(data.getString("appKey")))
                    || ("quanetia.api.auth.token.refresh".equals(method)
                    && tokens.remove(data.getString("refreshToken")) != null)) {
                JSONObject token = new JSONObject();
                token.put("accessToken", newId());
                token.put("refreshToken", newId());
                token.put("expiresIn", 7200);
                tokens.put(token.getString("refreshToken"), token.getString("accessToken"));
                return answer(0, token);
            }
        } else if (path.equals("/file/uploadFile") || path.equals("/file/uploadImage")) {
            String base64Image = params.get("base64Image");
            byte[] content = path.equals("/file/uploadImage") && base64Image != null
                    ? base64Image.getBytes(StandardCharsets.UTF_8) : file;
            sign.put("method", "/file/uploadImage");
            sign.put("file", JSON.toJSONString(params));
            if (content != null && signed(authorization, sign)
                    && EncrypAESUtil.encryptHMACSHA256(content, appKey).equals(params.get("image"))) {
                JSONObject data = new JSONObject();
                data.put("fileId", newId());
                files.put(data.getString("fileId"), content == file ? file : Base64.getDecoder().decode(base64Image));
                return answer(0, data);
            }
        } else if (path.equals("/file/decryptFile")) {
            String fileId = params.get("fileId");
            sign.put("fileId", fileId);
            if (files.containsKey(fileId) && signed(authorization, sign)) {
                JSONObject data = new JSONObject();
                data.put("fileId", fileId);
                data.put("base64Image", Base64.getEncoder().encodeToString(files.get(fileId)));
                return answer(0, data);
            }
        }
        return answer(1, null);
    }

    /** Checks an "HMAC-SHA256,appId=..,nonce=..,timestamp=..,signature=.." header against the signed fields. */
    private boolean signed(String authorization, Map<String, String> sign) {
        Map<String, String> auth = new HashMap<String, String>();
        for (String part : String.valueOf(authorization).split(",")) {
            int eq = part.indexOf('=');
            auth.put(part.substring(0, Math.max(eq, 0)), part.substring(eq + 1));
        }
        sign.put("appId", auth.get("appId"));
        sign.put("nonce", auth.get("nonce"));
        sign.put("timestamp", auth.get("timestamp"));
        return appId.equals(auth.get("appId"))
                && EncrypAESUtil.encryptHMACSHA256(JSON.toJSONString(sign), appKey).equals(auth.get("signature"));
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static JSONObject answer(int code, Object data) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("msg", code == 0 ? "ok" : "refused");
        answer.put("data", data);
        return answer;
    }

    private class HttpHandler extends SimpleChannelInboundHandler<FullHttpRequest> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest request) throws Exception {
            String path = new QueryStringDecoder(request.uri()).path();
            String authorization = request.headers().get(HttpHeaderNames.AUTHORIZATION);
            Map<String, String> sign = new TreeMap<String, String>();
            sign.put("method", path);
            if (path.equals("/websocket") && signed(authorization, sign)) {
                ctx.fireChannelRead(request.retain());
                return;
            }
            JSONObject answer = answer(1, null);
            TreeMap<String, String> params = new TreeMap<String, String>();
            byte[] file = null;
            HttpPostRequestDecoder decoder = new HttpPostRequestDecoder(request);
            try {
                for (InterfaceHttpData data : decoder.getBodyHttpDatas()) {
                    if (data instanceof FileUpload) {
                        file = ((FileUpload) data).get();
                    } else {
                        params.put(data.getName(), ((Attribute) data).getValue());
                    }
                }
                answer = handle(path, authorization, sign, params, file);
            } catch (RuntimeException e) {
                answer.put("msg", e.toString());
            } finally {
                decoder.destroy();
            }
            FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK,
                    Unpooled.copiedBuffer(answer.toJSONString(), StandardCharsets.UTF_8));
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json;charset=UTF-8")
                    .setInt(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes());
            ctx.writeAndFlush(response);
        }
    }

    private class FrameHandler extends SimpleChannelInboundHandler<TextWebSocketFrame> {
        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            if (evt instanceof WebSocketServerProtocolHandler.HandshakeComplete) {
                sockets.add(ctx.channel());
            }
            super.userEventTriggered(ctx, evt);
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, TextWebSocketFrame frame) {
            Object json = null;
            try {
                json = JSON.parse(frame.text());
            } catch (RuntimeException e) {
                // answered below as not a JSON object
            }
            if (json instanceof JSONObject) {
                sockets.writeAndFlush(new TextWebSocketFrame(answer(0, frame.text()).toJSONString()));
            } else {
                ctx.writeAndFlush(new TextWebSocketFrame(answer(1, null).toJSONString()));
            }
        }
    }
}
