// Plain stand-in of the Flutter embedding's plugin registry, with only the member this app calls:
// the Flutter engine is not served and can't run here.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);
}
