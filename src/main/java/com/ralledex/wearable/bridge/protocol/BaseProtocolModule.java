package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactEvent;
import com.ralledex.wearable.bridge.WearableModule;
import com.ralledex.wearable.universal.IWearableProtocol;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Base wearable protocol
 */
public abstract class BaseProtocolModule<T extends IWearableProtocol> extends ReactContextBaseJavaModule {
    public BaseProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Get protocol interface
     */
    protected abstract Class<T> protocolClass();

    /**
     * Returns a proxy of the protocol; when the device has no such protocol,
     * calls reject the given promise (if any) and return null.
     */
    protected T protocol(Promise promise) {
        // A null protocol here means the device lacks this protocol. The proxy is still built, so
        // callers never need a null check before calling a method.
        IWearableProtocol protocol = getReactApplicationContext().getNativeModule(WearableModule.class).getProtocol(protocolClass());
        Intermediary intermediary = new Intermediary(protocol, promise);
        return (T) Proxy.newProxyInstance(protocolClass().getClassLoader(),
                new Class[]{protocolClass()}, intermediary);
    }

    protected void sendEvent(String name) {
        ReactEvent.sendEvent(getReactApplicationContext(), name);
    }

    protected void sendEvent(String name, Object object) {
        ReactEvent.sendEvent(getReactApplicationContext(), name, object);
    }

    /**
     * Forwards every call to the real protocol when present. Otherwise it rejects the promise with
     * "-1" and "protocol not support" and returns null (zero or false for a primitive); with a null
     * promise the call is just dropped.
     */
    public class Intermediary implements InvocationHandler {
        private Object protocol = null;
        private Promise promise = null;

        Intermediary(Object protocol, Promise promise) {
            this.protocol = protocol;
            this.promise = promise;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (protocol != null) {
                return method.invoke(protocol, args);
            } else if (promise != null) {
                promise.reject("-1", "protocol not support");
            }
            // A primitive return type cannot take null: the proxy would throw, so it gets its zero
            Class<?> type = method.getReturnType();
            return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
        }
    }
}
