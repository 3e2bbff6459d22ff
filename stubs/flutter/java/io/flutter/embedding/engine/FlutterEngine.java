// Plain stand-in of the Flutter embedding's FlutterEngine, with only the members this app uses:
// the real engine runs native Flutter code and a Dart app, which are not served and can't run here.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import java.util.ArrayList;
import java.util.List;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private final FlutterPlugin.FlutterPluginBinding binding;
    private final PluginRegistry registry;

    public FlutterEngine(Context context) {
        Context app = context.getApplicationContext();
        binding = new FlutterPlugin.FlutterPluginBinding(app != null ? app : context,
                dartExecutor.getBinaryMessenger());
        registry = plugin -> {
            plugins.add(plugin);
            plugin.onAttachedToEngine(binding);
        };
    }

    /** add(plugin) calls plugin.onAttachedToEngine at once. */
    public PluginRegistry getPlugins() {
        return registry;
    }

    /** Its getBinaryMessenger() is the messenger that the app's MethodChannels use. */
    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    /** Detaches every added plugin (onDetachedFromEngine); FlutterActivity calls it in onDestroy. */
    public void destroy() {
        for (FlutterPlugin plugin : new ArrayList<>(plugins)) {
            plugin.onDetachedFromEngine(binding);
        }
        plugins.clear();
    }
}
