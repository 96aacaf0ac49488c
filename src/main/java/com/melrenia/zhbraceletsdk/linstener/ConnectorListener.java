package com.melrenia.zhbraceletsdk.linstener;

/**
 * Link state of the bracelet, as the service reports it.
 */
public interface ConnectorListener {

    /**
     * 连接成功（通知已打开）
     */
    void onConnect();

    /**
     * 连接断开
     */
    void onDisconnect();

    /**
     * 连接失败
     */
    void onConnectFailed();
}
