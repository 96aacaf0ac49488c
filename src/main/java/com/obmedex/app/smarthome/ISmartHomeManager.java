package com.obmedex.app.smarthome;

import com.obmedex.app.smarthome.protocols.ISmartHomeProtocol;

import java.util.Collection;

/**
 * Entry point handing out the scanner and connector, plus a protocol registry looked up by
 * protocol interface type.
 */
public interface ISmartHomeManager {
    /**
     * 获取Scanner
     * @return
     */
    IScanner getScanner();

    /**
     * 获取连接器
     * @return
     */
    IConnector getConnection();

    /**
     * 初始化默认协议
     * @param className
     * @return
     */
    public boolean initProtocol(String className);

    /**
     * 启用/关闭 通知
     * @return
     */
    public boolean enableBleNotify();

    /**
     * 协议是否被支持
     * @param type
     * @param <T>
     * @return
     */
    <T extends ISmartHomeProtocol> boolean isProtocolSupport(Class<T> type);

    /**
     * 获取协议
     * @param type
     * @return
     * @param <T>
     */
    <T extends ISmartHomeProtocol> T getProtocol(Class<T> type);

    /**
     * 返回所有支持的协议
     * @return
     */
    Collection<Class> listSupportProtocol();

    /**
     * 释放资源
     */
    void release();
}
