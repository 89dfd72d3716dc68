/*
 * Keeps one websocket connection to the message service and routes its frames to callbacks.
 * connect signs an Authorization header, builds a Netty pipeline and returns a promise that the
 * handshake completes; only after that does send have a channel. Incoming text frames become
 * ApiResultMsg and go to the failure handler of the latest send or to the message handler.
 */
package com.quanetia.cloud.sdk.websocket;

import com.alibaba.fastjson.JSONObject;
import com.quanetia.cloud.sdk.internal.parser.json.JsonConverter;
import com.quanetia.cloud.sdk.internal.util.ZKCloudHashMap;
import com.quanetia.cloud.sdk.util.EncrypAESUtil;
import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolHandler;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;
import io.netty.util.concurrent.DefaultThreadFactory;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.Promise;

import java.net.URI;

/**
 * ZKCloud 消息服务 Websocket 客户端
 */
public class ZKCloudTmcClient {

    /**
     * One daemon thread, shared by every client in the JVM, runs all connection callbacks and
     * never keeps the JVM alive.
     */
    private static final EventLoopGroup GROUP = new NioEventLoopGroup(1, new DefaultThreadFactory("zkcloud-tmc", true));

    private String appId;
    private String appKey;
    private MessageHandler messageHandler;
    /**
     * Volatile because each is written on one thread and read on another: the failure handler by
     * send and the event loop, the channel by the handshake and send.
     */
    private volatile FailMessageHandler failMessageHandler;
    private volatile Channel channel;

    public ZKCloudTmcClient(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * Keeps one handler and replaces the previous one; the frame handler reads this field per
     * frame, while connect hands ConnectionListener the value current at that call.
     */
    public void addMessageHander(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /**
     * 连接服务端，连接失败时由ConnectionListener在10秒后重连
     *
     * @return 握手完成时成功、连接或握手失败时失败的Future
     */
    public Future<Void> connect(URI uri) {
        // Completed once, by the first of handshake success, TCP connect failure or a pipeline
        // exception; the try methods make later outcomes no-ops.
        final Promise<Void> handshake = GROUP.next().newPromise();
        final WebSocketClientProtocolHandler protocolHandler = new WebSocketClientProtocolHandler(
                WebSocketClientHandshakerFactory.newHandshaker(uri, WebSocketVersion.V13, null, true,
                        new DefaultHttpHeaders().add("Authorization", authorization(uri.getPath()))));
        final SimpleChannelInboundHandler<TextWebSocketFrame> frameHandler =
                new SimpleChannelInboundHandler<TextWebSocketFrame>() {
            @Override
            public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
                if (evt == WebSocketClientProtocolHandler.ClientHandshakeStateEvent.HANDSHAKE_COMPLETE) {
                    // The channel is published only after the upgrade, so send cannot write before
                    // the handshake.
                    channel = ctx.channel();
                    handshake.trySuccess(null);
                }
                super.userEventTriggered(ctx, evt);
            }

            @Override
            protected void channelRead0(ChannelHandlerContext ctx, TextWebSocketFrame frame) throws Exception {
                ApiResultMsg message = new JsonConverter().toResponse(frame.text(), ApiResultMsg.class);
                FailMessageHandler failHandler = failMessageHandler;
                // A non-zero code goes to the failure handler only if one is set; otherwise it
                // reaches messageHandler like a success, and with neither handler it is dropped.
                if (message.getCode() != 0 && failHandler != null) {
                    failHandler.handlerFailMessage(message);
                } else if (messageHandler != null) {
                    messageHandler.onMessage(message);
                }
            }

            @Override
            public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
                // Only errors before the handshake fail the promise and close the channel; later
                // ones are not passed on, and the channel stays open.
                if (handshake.tryFailure(cause)) {
                    ctx.close();
                }
            }
        };
        Bootstrap bootstrap = new Bootstrap().group(GROUP).channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // Order matters: the codec and the 65536-byte aggregator assemble the
                        // handshake response, the protocol handler performs the upgrade, and
                        // frameHandler comes last to receive text frames.
                        ch.pipeline().addLast(new HttpClientCodec(), new HttpObjectAggregator(65536), protocolHandler,
                                frameHandler);
                    }
                });
        bootstrap.connect(uri.getHost(), uri.getPort())
                .addListener(new ConnectionListener(uri, appId, appKey, messageHandler))
                .addListener((ChannelFutureListener) future -> {
                    if (!future.isSuccess()) {
                        handshake.tryFailure(future.cause());
                    }
                });
        return handshake;
    }

    /**
     * 发送消息；未连接或发送失败时回调handlerFailMessage()，其后服务端返回的错误消息回调handlerFailMessage(message)
     */
    public void send(String message, final FailMessageHandler failMessageHandler) {
        // Stored before the connection check, so even a send that fails at once replaces the
        // handler for later server errors.
        this.failMessageHandler = failMessageHandler;
        Channel ch = channel;
        if (ch == null || !ch.isActive()) {
            failMessageHandler.handlerFailMessage();
            return;
        }
        // Write failures are reported later, on the event-loop thread.
        ch.writeAndFlush(new TextWebSocketFrame(message)).addListener((ChannelFutureListener) future -> {
            if (!future.isSuccess()) {
                failMessageHandler.handlerFailMessage();
            }
        });
    }

    /**
     * 与文件接口相同的HMAC-SHA256签名，method为URI的路径
     */
    private String authorization(String method) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The nonce is characters 8 to 23 of appId reversed, so appId needs at least 24
        // characters: "abcdefghijklmnopqrstuvwxyz" gives "xwvutsrqponmlkji".
        String nonce = new StringBuilder(appId.substring(8, 24)).reverse().toString();
        ZKCloudHashMap signMap = new ZKCloudHashMap();
        signMap.put("timestamp", timestamp);
        signMap.put("appId", appId);
        signMap.put("nonce", nonce);
        signMap.put("method", method);
        // sortMap fixes the key order appId, method, nonce, timestamp, so equal values always sign
        // the same JSON text under appKey.
        String sign = EncrypAESUtil.encryptHMACSHA256(JSONObject.toJSONString(signMap.sortMap()), appKey);
        return String.format("HMAC-SHA256,appId=%s,nonce=%s,timestamp=%s,signature=%s", appId, nonce, timestamp,
                sign);
    }
}
