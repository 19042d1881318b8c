package com.pelvinex.internal;

/**
 * Uncaught exception handler that reports the exception through Analytics2.getInstance().logException
 * and then passes it on to the handler it was created with.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler previousHandler;

    /**
     * @param defaultHandler handler that receives the exception after it has been reported
     */
    public CrashHandler(final Thread.UncaughtExceptionHandler defaultHandler) {
        // The handler given here must not be null; the constructor and uncaughtException both call
        // it.
        this.previousHandler = defaultHandler;

        new StringBuilder("defaultExceptionHandler : ").append(defaultHandler.getClass());
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable exception) {

        // Forward to crash analytics to send data
        Analytics2.getInstance().logCrash(exception);

        // Call any existing crash listeners
        this.previousHandler.uncaughtException(thread, exception);
    }

    /**
     * Sets the handler this one was created with as the default uncaught exception handler
     */
    public final void install() {
        // This sets the handler given to the constructor as the default, not this CrashHandler
        // itself.
        Thread.setDefaultUncaughtExceptionHandler(this.previousHandler);
    }
}
