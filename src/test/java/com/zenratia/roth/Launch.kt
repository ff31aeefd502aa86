/*
 * Drives MainActivity under Robolectric the way the Dart side would. launch fakes the active
 * network's capabilities and starts the activity, call sends a method name over roth/billing and
 * returns the reply, and deliver hands a browsable link to the running activity. run chains these
 * from system properties.
 */
package com.zenratia.roth

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The start example: launches MainActivity online and plays the Dart side of roth/billing. */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        val app = launch()
        // The calls property is a comma-separated list of method names, and empty pieces are
        // dropped. An unset property makes no call, and calls=available,purchase prints two
        // replies in that order.
        System.getProperty("calls", "").split(",").filter { it.isNotEmpty() }.forEach { println("$it -> ${call(app, it)}") }
        System.getProperty("link")?.let { deliver(app, it) }
    }
}

/** Launches MainActivity as Android does, the active network having these capabilities. */
fun launch(vararg capabilities: Int = intArrayOf(NET_CAPABILITY_INTERNET, NET_CAPABILITY_VALIDATED)): ActivityController<MainActivity> {
    val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
    val caps = ShadowNetworkCapabilities.newInstance()
    capabilities.forEach { shadowOf(caps).addCapability(it) }
    // The capabilities are attached to the active network before setup(), so they already hold
    // when the activity is created.
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    return Robolectric.buildActivity(MainActivity::class.java).setup()
}

/**
 * Returns the value the handler passes to success, or "notImplemented" if no handler is registered
 * or it never calls success.
 */
fun call(app: ActivityController<MainActivity>, method: String) =
    app.get().flutterEngine!!.dartExecutor.binaryMessenger.send("roth/billing", method)

/** Hands a link that resolves to MainActivity to the running activity, as Android does for singleTask. */
fun deliver(app: ActivityController<MainActivity>, link: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
    // Fails unless the package manager resolves the link to MainActivity.
    assertEquals(MainActivity::class.java.name, app.get().packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
    app.newIntent(intent)
}
