package com.obmedex.app.universal;

import android.content.Context;
import android.os.Looper;

import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the JavaScript side under Robolectric: one ReactApplicationContext that records the events
 * the modules emit, the packages' native modules created on it, and @ReactMethod calls made with
 * JSON-like arguments and a promise appended where the method takes one.
 */
public class JsHost extends ReactApplicationContext {
    private static final Gson GSON = new Gson();

    /** Each emitted event as {name, payload}. */
    public final List<Object[]> events = new CopyOnWriteArrayList<>();
    public final Map<String, NativeModule> modules = new LinkedHashMap<>();

    public JsHost(Context context) {
        super(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            return (T) (DeviceEventManagerModule.RCTDeviceEventEmitter) (name, data) -> events.add(new Object[]{name, data});
        }
        return super.getJSModule(jsInterface);
    }

    /** The modules added here, as React's module registry hands them to each other. */
    @Override
    public <T extends NativeModule> T getNativeModule(Class<T> type) {
        for (NativeModule module : modules.values()) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        return super.getNativeModule(type);
    }

    /** Creates and initializes the native modules of each package, as React does for a new context. */
    public JsHost add(List<ReactPackage> packages) {
        for (ReactPackage reactPackage : packages) {
            if (reactPackage instanceof TurboReactPackage) {
                continue; // React Native's own modules load lazily, by name, through TurboModules
            }
            add(reactPackage.createNativeModules(this).toArray(new NativeModule[0]));
        }
        return this;
    }

    public JsHost add(NativeModule... created) {
        for (NativeModule module : created) {
            module.initialize();
            modules.put(module.getName(), module);
        }
        return this;
    }

    /** Calls module.method with the arguments, appending a promise where the method takes one. */
    public Settled call(String module, String method, Object... args) throws Exception {
        NativeModule target = modules.get(module);
        if (target == null) {
            throw new IllegalArgumentException("no module " + module);
        }
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(method) || !m.isAnnotationPresent(ReactMethod.class)) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            boolean withPromise = types.length > 0 && types[types.length - 1] == Promise.class;
            if (types.length != args.length + (withPromise ? 1 : 0)) {
                continue;
            }
            Settled settled = new Settled();
            Object[] values = new Object[types.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = toJava(args[i], types[i]);
            }
            if (withPromise) {
                values[types.length - 1] = settled;
            }
            m.setAccessible(true); // as React's JavaMethodWrapper does, so package-private modules answer too
            m.invoke(target, values);
            settled.promised = withPromise;
            return settled;
        }
        throw new IllegalArgumentException("no @ReactMethod " + module + "." + method + " taking " + args.length + " arguments");
    }

    /** Runs the main looper and lets background threads work for the given time. */
    public static void idle(long millis) throws InterruptedException {
        ShadowLooper main = ShadowLooper.shadowMainLooper();
        for (long waited = 0; waited <= millis; waited += 10) {
            main.idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        main.idle();
    }

    /** Idles until the promise settles or the time is over. */
    public static Settled await(Settled settled, long millis) throws InterruptedException {
        for (long waited = 0; !settled.done && waited < millis; waited += 10) {
            idle(10);
        }
        return settled;
    }

    private static Object toJava(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == float.class || type == Float.class) return n.floatValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
        }
        return react(value);
    }

    /** JSON objects and arrays as React Native's Java-only maps and arrays, nested ones included. */
    @SuppressWarnings("unchecked")
    public static Object react(Object value) {
        if (value instanceof Map) {
            // JavaOnlyMap.from hands the map to a varargs constructor and fails, so keys and values go flat
            List<Object> keysAndValues = new ArrayList<>();
            ((Map<String, Object>) value).forEach((k, v) -> {
                keysAndValues.add(k);
                keysAndValues.add(react(v));
            });
            return JavaOnlyMap.of(keysAndValues.toArray());
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object v : (List<Object>) value) {
                out.add(react(v));
            }
            return JavaOnlyArray.from(out);
        }
        return value;
    }

    /** Readable JSON of a value the modules hand back: maps and arrays as their Java contents. */
    public static String json(Object value) {
        return GSON.toJson(plain(value));
    }

    private static Object plain(Object value) {
        if (value instanceof ReadableMap) {
            Map<String, Object> map = new LinkedHashMap<>();
            ((ReadableMap) value).toHashMap().forEach((k, v) -> map.put(k, plain(v)));
            return map;
        }
        if (value instanceof ReadableArray || value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object v : value instanceof List ? (List<?>) value : ((ReadableArray) value).toArrayList()) {
                list.add(plain(v));
            }
            return list;
        }
        if (value instanceof Map) {
            Map<Object, Object> map = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> map.put(k, plain(v)));
            return map;
        }
        return value;
    }

    /** The promise handed to a call: its value, or its rejection's code and message. */
    public static class Settled implements Promise {
        public volatile boolean done;
        /** False for a method that takes no promise: it answers nothing. */
        public boolean promised = true;
        public volatile Object value;
        public volatile String code;
        public volatile String message;

        public boolean rejected() {
            return done && (code != null || message != null);
        }

        @Override public void resolve(Object value) { this.value = value; done = true; }
        @Override public void reject(String code, String message) { reject(code, message, null, null); }
        @Override public void reject(String code, Throwable throwable) { reject(code, null, throwable, null); }
        @Override public void reject(String code, String message, Throwable throwable) { reject(code, message, throwable, null); }
        @Override public void reject(Throwable throwable) { reject(null, null, throwable, null); }
        @Override public void reject(Throwable throwable, WritableMap userInfo) { reject(null, null, throwable, userInfo); }
        @Override public void reject(String code, WritableMap userInfo) { reject(code, null, null, userInfo); }
        @Override public void reject(String code, Throwable throwable, WritableMap userInfo) { reject(code, null, throwable, userInfo); }
        @Override public void reject(String code, String message, WritableMap userInfo) { reject(code, message, null, userInfo); }
        @Override public void reject(String message) { reject(null, message, null, null); }

        @Override
        public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
            this.code = code == null ? "EUNSPECIFIED" : code;
            this.message = message != null ? message : throwable != null ? String.valueOf(throwable.getMessage()) : "";
            done = true;
        }

        @Override
        public String toString() {
            return !promised ? "called" : !done ? "pending" : rejected() ? "reject " + code + " " + message : "resolve " + json(value);
        }
    }
}
