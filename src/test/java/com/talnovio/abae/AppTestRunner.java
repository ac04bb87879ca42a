/*
 * Runs Robolectric tests with the app's own packages instrumented and with their calls to
 * Thread.getStackTrace redirected to StackTraceInterceptor. createClassLoaderConfig names the
 * method to intercept, and findInterceptors adds the interceptor that answers for it. Both use the
 * same MethodRef, so the two overrides must change together. For the current thread, the
 * interceptor builds a stack whose first two frames are VMStack.getThreadStackTrace and
 * Thread.getStackTrace, followed by the app frame that asked for the stack.
 */
package com.talnovio.abae;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

/**
 * Robolectric with one host difference evened out: on Android, Thread.getStackTrace() of the
 * current thread starts with the frames of VMStack.getThreadStackTrace and Thread.getStackTrace, so
 * the app's log calls take element [2] as the method that logs. On the JVM that element is missing
 * for a thread's run(). The app's own classes get the Android layout.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from Robolectric's own configuration for this test method, so these additions
        // extend its packages and interceptions instead of replacing them.
        InstrumentationConfiguration.Builder builder = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        // Only classes in these packages are rewritten, so only their calls to
        // Thread.getStackTrace reach the interceptor; calls from any other class get the JVM's
        // plain stack.
        for (String appPackage : new String[] {"com.talnovio.base", "com.talnovio.style", "com.talnovio.abae.activity", "com.talnovio.abae.helper"}) {
            builder.addInstrumentedPackage(appPackage);
        }
        builder.addInterceptedMethod(new MethodRef(Thread.class, "getStackTrace"));
        return builder.build();
    }

    @Override
    protected Collection<Interceptor> findInterceptors() {
        // Copied into a new list so Robolectric's own interceptors stay registered next to this
        // one.
        Collection<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
        interceptors.add(new StackTraceInterceptor());
        return interceptors;
    }

    public static class StackTraceInterceptor extends Interceptor {
        public StackTraceInterceptor() {
            super(new MethodRef(Thread.class, "getStackTrace"));
        }

        /** The stack as Android gives it to the app method that asks for its own thread's stack. */
        public static StackTraceElement[] getStackTrace(Thread thread) {
            // The reshaping applies only to a thread asking for its own stack. Any other thread's
            // stack is returned exactly as the JVM gives it.
            if (thread != Thread.currentThread()) {
                return thread.getStackTrace();
            }
            // The Throwable's first frames are this method and the interception machinery, so they
            // have to be skipped before the app's frame is reached.
            StackTraceElement[] jvm = new Throwable().getStackTrace();
            int caller = 0;
            // Skips every frame outside com.talnovio and every frame of this runner, including its
            // nested classes, whose names also start with the runner's name. The first frame left
            // is the app method that made the call. If no frame matches, caller ends at the array
            // length and only the two added frames remain.
            while (caller < jvm.length && (!jvm[caller].getClassName().startsWith("com.talnovio.")
                    || jvm[caller].getClassName().startsWith(AppTestRunner.class.getName()))) {
                caller++;
            }
            ArrayList<StackTraceElement> android = new ArrayList<>();
            android.add(new StackTraceElement("dalvik.system.VMStack", "getThreadStackTrace", "VMStack.java", -2));
            android.add(new StackTraceElement("java.lang.Thread", "getStackTrace", "Thread.java", 1538));
            // With the two frames added above, the app's caller lands at index 2, the place the
            // app's log calls read.
            android.addAll(Arrays.asList(jvm).subList(caller, jvm.length));
            return android.toArray(new StackTraceElement[0]);
        }

        @Override
        public Function<Object, Object> handle(MethodSignature methodSignature) {
            // The receiver of the intercepted call arrives as value and is the Thread whose stack
            // was requested; the class and the parameters are not needed.
            return (theClass, value, params) -> getStackTrace((Thread) value);
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            // findStatic succeeds only when the requested type is (Thread) returning
            // StackTraceElement[], matching getStackTrace's signature; any other type throws
            // NoSuchMethodException.
            return MethodHandles.lookup().findStatic(StackTraceInterceptor.class, "getStackTrace", type);
        }
    }
}
