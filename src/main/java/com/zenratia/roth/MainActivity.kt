/*
 * Hosts the Flutter app and wires billing to it: once the engine is configured, RuStoreBilling
 * gets the application and the engine's messenger, and each intent delivered later to the running
 * activity is passed on to it.
 */
package com.zenratia.roth

import android.content.Intent
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

/** Запуск: канал roth/billing и deep-link возврата из RuStore. */
class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        RuStoreBilling.register(application, flutterEngine.dartExecutor.binaryMessenger)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        RuStoreBilling.onNewIntent(intent)
    }
}
