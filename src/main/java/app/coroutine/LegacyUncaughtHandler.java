/*
 * Supplies a coroutine exception handler element. Only on Android API 26 and 27, it passes each
 * coroutine exception to the thread's uncaught-exception pre-handler, which it finds by
 * reflection. On every other API level it does nothing. The lookup result is cached in
 * _preHandler, where the instance itself marks "not looked up yet".
 */
package app.coroutine;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

import m3.f_2;

public final class LegacyUncaughtHandler extends AbstractCoroutineContextElement implements f_2 {
    /**
     * Holds this until the first lookup, then holds the Method or null. Caching null means a
     * failed lookup is never retried.
     */
    private volatile Object _preHandler;

    public LegacyUncaughtHandler() {
        super(CoroutineExceptionHandler.Key);
        this._preHandler = this;
    }

    // On API 26-27, forwards the exception to the thread's uncaught-exception pre-handler, looked up once via reflection
    public void handleException(Throwable exception, CoroutineContext context) throws IllegalAccessException, InvocationTargetException {
        Method method;
        int sdkInt = Build.VERSION.SDK_INT;
        if (Build.VERSION_CODES.O <= sdkInt && sdkInt < Build.VERSION_CODES.P) {
            Object obj = this._preHandler;
            if (obj != this) {
                method = (Method) obj;
            } else {
                try {
                    method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
                    int modifiers = method.getModifiers();
                    // Only a public static method is kept, because it is later invoked with a null
                    // receiver.
                    if (!Modifier.isPublic(modifiers) || !Modifier.isStatic(modifiers)) {
                        method = null;
                    }
                } catch (Throwable ignored) {
                    method = null;
                }
                this._preHandler = method;
            }
            // With no usable method, or a result that is not an UncaughtExceptionHandler, the
            // exception is dropped without being reported.
            Object result = method != null ? method.invoke(null) : null;
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = result instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) result : null;
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), exception);
            }
        }
    }
}
