// Plain stand-in of Flutter's MethodCall, with only the members this app reads: the Flutter engine
// and Dart app are not served and can't run here.
package io.flutter.plugin.common;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
