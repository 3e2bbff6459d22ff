// Plain stand-in of the Flutter embedding's DartExecutor (the messenger towards Dart), with only the
// members this app calls plus a test hook: the Dart app is not served and can't run here, so a test
// plays Dart's part through deliver(...) and getInvocations().
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    /** One call the app made towards Dart (MethodChannel.invokeMethod). */
    public static final class Invocation {
        public final String channel;
        public final String method;
        public final Object arguments;
        /** The app's Result, or null when it passed none; a test may answer it. */
        public final MethodChannel.Result callback;

        Invocation(String channel, String method, Object arguments, MethodChannel.Result callback) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
            this.callback = callback;
        }

        @Override
        public String toString() {
            return channel + "." + method + "(" + arguments + ")";
        }
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final List<Invocation> invocations = new ArrayList<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public synchronized void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public synchronized void send(String channel, MethodCall call, MethodChannel.Result callback) {
        invocations.add(new Invocation(channel, call.method, call.arguments, callback));
    }

    /**
     * Test hook, Dart's side: hands {@code call} to the handler the app set on {@code channel}, on the
     * calling thread. A null result is replaced by one that ignores the answer. Returns false when no
     * handler is set for that channel.
     */
    public boolean deliver(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (handler == null) {
            return false;
        }
        handler.onMethodCall(call, result != null ? result : new MethodChannel.Result() {
            @Override public void success(Object r) { }
            @Override public void error(String code, String message, Object details) { }
            @Override public void notImplemented() { }
        });
        return true;
    }

    /** Test hook: a copy of every call the app sent towards Dart so far, oldest first. */
    public synchronized List<Invocation> getInvocations() {
        return new ArrayList<>(invocations);
    }
}
