/*
 * Gives each React Native protocol module a typed handle to one device protocol. A subclass names
 * the interface in protocolClass(). protocol(promise) fetches the current implementation from
 * SmartHomeModule and wraps it in a dynamic proxy. The proxy's Intermediary forwards each call, or
 * rejects the promise with code "-1" when there is no implementation. Subclass methods can
 * therefore call through protocol(promise) without null checks, and they use sendEvent to push
 * named events to JS.
 */
package com.obmedex.app.smarthome.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.obmedex.app.smarthome.bridge.SmartHomeModule;
import com.obmedex.app.smarthome.protocols.ISmartHomeProtocol;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactEvent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public abstract class BaseProtocolModule<T extends ISmartHomeProtocol> extends ReactContextBaseJavaModule {
    public BaseProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    protected abstract Class<T> protocolClass();

    /**
     * Looks the protocol up again on each call, so every JS call sees what SmartHomeModule holds
     * at that moment.
     */
    protected T protocol(Promise promise) {
        ISmartHomeProtocol protocol = getReactApplicationContext().getNativeModule(SmartHomeModule.class).getProtocol(protocolClass());
        Intermediary intermediary = new Intermediary(protocol, promise);
        return (T) Proxy.newProxyInstance(protocolClass().getClassLoader(), new Class[]{protocolClass()}, intermediary);
    }

    /**
     * Forwards calls to the real protocol, or rejects the promise when the device does not support it.
     */
    public class Intermediary implements InvocationHandler {

        private Object protocol;
        private Promise promise;

        Intermediary(Object protocol, Promise promise) {
            this.protocol = protocol;
            this.promise = promise;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (protocol != null) {
                return method.invoke(protocol, args);
            } else {
                // With a null promise, as fota passes, the call goes unreported, and the proxied
                // method returns null.
                if (promise != null) {
                    promise.reject("-1", "protocol not support");
                }
            }
            return null;
        }
    }


    protected void sendEvent(String eventName) {
        ReactEvent.sendEvent(getReactApplicationContext(), eventName);
    }

    protected void sendEvent(String eventName, Object params) {
        ReactEvent.sendEvent(getReactApplicationContext(), eventName, params);
    }
}
