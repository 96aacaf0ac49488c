/*
 * Base for the bottle's protocol bridge modules. On every call, protocol(promise) fetches the
 * BOWBLEModule instance, asks it for the protocol of protocolClass(), and wraps the result in a
 * dynamic proxy whose handler is Intermediary. The proxy forwards each method call to the protocol
 * when one exists. If there is none, it rejects the call's promise with code "-1" and returns
 * null, so subclasses can call the proxy without a null check. The sendEvent helpers emit events
 * through ReactEvent.
 */
package com.obmedex.app.smarthome.bridge.mybottle;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.obmedex.app.smarthome.protocols.ISmartHomeProtocol;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactEvent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public abstract class MyBottleBaseProtocolModule<T extends ISmartHomeProtocol> extends ReactContextBaseJavaModule {

    public MyBottleBaseProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Must return an interface type, because Proxy.newProxyInstance only builds proxies for
     * interfaces.
     */
    protected abstract Class<T> protocolClass();

    //获取协议
    protected T protocol(Promise promise) {
        //每次都挂在当前实例上
        BOWBLEModule smartHomeModule = getReactApplicationContext().getNativeModule(BOWBLEModule.class);
        // This can be null when the manager does not support the protocol; Intermediary handles
        // that case.
        ISmartHomeProtocol protocol = smartHomeModule.getProtocol(protocolClass());
        Intermediary intermediary = new Intermediary(protocol, promise);
        // A new proxy and handler are made for each call, so every promise is tied to exactly one
        // protocol call.
        return (T) Proxy.newProxyInstance(protocolClass().getClassLoader(), new Class[]{protocolClass()}, intermediary);
    }


    protected void sendEvent(String eventName) {
        ReactEvent.sendEvent(getReactApplicationContext(), eventName);
    }

    protected void sendEvent(String eventName, Object data) {
        ReactEvent.sendEvent(getReactApplicationContext(), eventName, data);
    }


    public class Intermediary implements InvocationHandler {
        private Object protocol;
        private Promise promise;

        Intermediary(Object obj, Promise promise) {
            protocol = obj;
            this.promise = promise;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object result = null;
            if(protocol != null) {
                // Exceptions thrown inside the protocol method reach the caller wrapped in
                // InvocationTargetException by reflection.
                result = method.invoke(protocol, args);
            } else if(promise != null){
                promise.reject("-1", "protocol not support");
            }
            // Null is returned both when the protocol is missing and when the protocol method
            // returns nothing.
            return result;
        }
    }
}
