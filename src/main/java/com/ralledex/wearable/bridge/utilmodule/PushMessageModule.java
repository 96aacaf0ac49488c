/*
 * Sends two fixed "PushMessageEvent" events when JavaScript calls init: a Register event carrying
 * the literal "token", then a Message event carrying the literal "message". After both, the
 * promise resolves true.
 */
package com.ralledex.wearable.bridge.utilmodule;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactEvent;

public class PushMessageModule extends ReactContextBaseJavaModule {
    private static final String EVENT = "PushMessageEvent";

    @Override
    public String getName() {
        return "PushMessageModule";
    }

    public PushMessageModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    enum MessageType {
        Register, Message;
    }

    /**
     * Payload handed to ReactEvent.sendEvent; the type travels as the enum constant and the
     * content as the literal string.
     */
    private static class Message {
        public MessageType type;
        public String content;

        public Message(MessageType type, String content) {
            this.type = type;
            this.content = content;
        }
    }

    @ReactMethod
    public void init(Promise promise) {
        sendMessageEvent(MessageType.Register, "token");
        sendMessageEvent(MessageType.Message, "message");
        promise.resolve(true);
    }

    private void sendMessageEvent(MessageType type, String content) {
        ReactEvent.sendEvent(getReactApplicationContext(), EVENT, new Message(type, content));
    }

}
