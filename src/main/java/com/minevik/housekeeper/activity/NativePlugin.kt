package com.minevik.housekeeper.activity

import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * The native side's Flutter plugin, added to the engine by MainActivity. It opens no channel of
 * its own.
 */
class NativePlugin : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }
}
