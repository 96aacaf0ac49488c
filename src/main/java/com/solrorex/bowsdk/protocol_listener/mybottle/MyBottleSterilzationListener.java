package com.solrorex.bowsdk.protocol_listener.mybottle;

/**
 * Unlike its sibling listeners, this one does not extend BaseCallback.
 */
public interface MyBottleSterilzationListener {
    /**
     * 灭菌 则抛出一个int 型的值
     * @param  type
     */
    void success(int type);
}
