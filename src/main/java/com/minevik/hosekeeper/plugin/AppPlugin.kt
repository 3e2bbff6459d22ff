package com.minevik.hosekeeper.plugin

import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * The app's own Flutter plugin, added to the engine by the Flutter MainActivity. It opens no
 * channel of its own.
 */
class AppPlugin : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }
}
