// Plain stand-in of Flutter's BinaryMessenger: the Flutter engine and Dart app are not served and
// can't run here. Messages travel as decoded MethodCalls rather than bytes; the one implementation is
// io.flutter.embedding.engine.dart.DartExecutor, which records them and lets a test deliver Dart's calls.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void send(String channel, MethodCall call, MethodChannel.Result callback);

    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
