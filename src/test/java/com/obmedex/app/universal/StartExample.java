package com.obmedex.app.universal;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The start example: plays JavaScript against the app as Robolectric starts it from the manifest.
 * It creates the native modules of MainApplication's packages on one context and runs the calls
 * of the file named by -Dcalls, one a line: {@code Module.method <JSON arguments…>}. It prints
 * each promise's value or rejection and every event the modules emit, waiting -Dwait
 * milliseconds (2000 unless given) for late answers.
 * <pre>mvn test -Dtest=StartExample -Dcalls=calls.txt</pre>
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private static final Gson GSON = new Gson();

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        JsHost js = new JsHost(app).add((List<ReactPackage>) getPackages.invoke(app.getReactNativeHost()));
        long wait = Long.getLong("wait", 2000);
        int shown = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] head = line.split("\\s+", 2);
            int dot = head[0].lastIndexOf('.');
            List<Object> args = new ArrayList<>();
            if (head.length > 1) {
                JsonReader reader = new JsonReader(new StringReader(head[1]));
                reader.setLenient(true);
                while (reader.peek() != JsonToken.END_DOCUMENT) {
                    args.add(GSON.fromJson(reader, Object.class));
                }
            }
            System.out.println("> " + line);
            try {
                JsHost.Settled settled = js.call(head[0].substring(0, dot), head[0].substring(dot + 1), args.toArray());
                System.out.println("  " + (settled.promised ? JsHost.await(settled, wait) : settled));
            } catch (Exception e) {
                System.out.println("  error " + e);
            }
            shown = printEvents(js, shown);
        }
        JsHost.idle(wait);
        printEvents(js, shown);
    }

    private static int printEvents(JsHost js, int shown) {
        for (; shown < js.events.size(); shown++) {
            Object[] event = js.events.get(shown);
            System.out.println("  event " + event[0] + " " + JsHost.json(event[1]));
        }
        return shown;
    }
}
