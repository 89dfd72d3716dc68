/*
 * Netty listener for a connect attempt. On failure it schedules a reconnect on that channel's
 * event loop: after 10 seconds it re-attaches the stored message handler to the stored client and
 * connects to the stored URI. On success it only logs. Its state comes from the constructors or
 * the setters.
 */
package com.quanetia.cloud.sdk.websocket;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.EventLoop;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 监听服务端链接事件回调
 */
public class ConnectionListener implements ChannelFutureListener {

    private Logger log = LoggerFactory.getLogger(getClass());

    /*--------------辅助重连字段-----------------*/
    private ZKCloudTmcClient client;
    private MessageHandler messageHandler;
    private URI uri;

    /*--------------辅助重连字段-----------------*/

    public ConnectionListener(URI uri, String appId, String appKey) {
        this.client = new ZKCloudTmcClient(appId, appKey);
        this.uri = uri;
    }

    /**
     * Leaves client, uri and messageHandler null; client must be set before a failed connect
     * fires, or the scheduled task throws NullPointerException.
     */
    public ConnectionListener() {

    }

    /**
     * Each listener builds its own ZKCloudTmcClient from appId and appKey, and reconnects go
     * through that instance.
     */
    public ConnectionListener(URI uri, String appId, String appKey, MessageHandler messageHandler) {
        this.client = new ZKCloudTmcClient(appId, appKey);
        this.uri = uri;
        this.messageHandler = messageHandler;
    }

    @Override
    public void operationComplete(ChannelFuture channelFuture) throws Exception {
        // 连接失败时，10 秒后重连
        if (!channelFuture.isSuccess()) {
            final EventLoop loop = channelFuture.channel().eventLoop();
            loop.schedule(new Runnable() {
                @Override
                public void run() {
                    log.info("ConnectionListener 服务端链接不上，开始重连操作...");
                    // Runs on the event loop thread; the handler is added again before each retry,
                    // and a null handler from the three-argument constructor is passed as is.
                    client.addMessageHander(messageHandler);
                    client.connect(uri);
                }
            }, 10L, TimeUnit.SECONDS);
        } else {
            log.info("ConnectionListener + 服务端链接成功...");
        }
    }

    public MessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public ZKCloudTmcClient getClient() {
        return client;
    }

    public void setClient(ZKCloudTmcClient client) {
        this.client = client;
    }

    public URI getUri() {
        return uri;
    }

    public void setUri(URI uri) {
        this.uri = uri;
    }
}
