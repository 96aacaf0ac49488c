package com.solrorex.bowsdk;

/**
 * Hands uncaught exceptions to an ExceptionHandler instead of the default handler, until
 * uninstall() puts the previous handler back. A QuitCrashException is not handed on.
 */
public class CrashException {

    private static Thread.UncaughtExceptionHandler previousHandler;
    private static boolean installed = false;

    public interface ExceptionHandler {
        void handlerException(Thread thread, Throwable ex);
    }

    private CrashException() {
    }

    public static synchronized void install(final ExceptionHandler exceptionHandler) {
        if (installed) {
            return;
        }
        installed = true;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
            if (exceptionHandler != null && !(ex instanceof QuitCrashException)) {
                exceptionHandler.handlerException(thread, ex);
            }
        });
    }

    public static synchronized void uninstall() {
        if (!installed) {
            return;
        }
        installed = false;
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }
}
