/*
 * Turns calls made on a dynamic proxy into a verification result for DynamicTimeRunner. An
 * onSuccess call with two arguments has its byte payload decoded with the key given to setKey. An
 * onFail call reports failure. Calls to any other method name are ignored.
 */
package cn.selnorex.appscommtool;

import android.text.TextUtils;

import cn.selnorex.appscommtool.core.DynamicTimeRunner;
import cn.selnorex.appscommtool.core.ResponseDecoder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class CallbackHandler implements InvocationHandler {

    private String key;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // A call with no arguments is ignored, even onFail, so onVerified is never reached for it.
        if (args != null && args.length >= 1) {
            String methodName = method.getName();
            switch (methodName) {
                case "onSuccess":
                    if (args.length == 2) {
                        // The second argument must be an Object[] whose first element is the
                        // byte[] payload; any other shape throws a cast or index exception.
                        Object[] values = (Object[]) args[1];
                        byte[] bytes = (byte[]) values[0];
                        String result = ResponseDecoder.INSTANCE.decode(bytes, key);
                        // Verified only when the text decoded with the key from setKey is
                        // non-empty and contains "selnorex".
                        DynamicTimeRunner.INSTANCE.onVerified(!TextUtils.isEmpty(result) && result.contains("selnorex"));
                    }
                    break;
                case "onFail":
                    DynamicTimeRunner.INSTANCE.onVerified(false);
                    break;
            }
        }
        // Every call returns null, so a proxied method with a primitive return type would throw on
        // unboxing.
        return null;
    }

    /**
     * Must be called before onSuccess arrives, or the decoder is given a null key.
     */
    public void setKey(String key) {
        this.key = key;
    }
}
