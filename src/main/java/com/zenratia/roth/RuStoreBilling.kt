/*
 * Bridges a Flutter method channel named "roth/billing" to the RuStore billing SDK. Each call is
 * answered with a plain string or boolean. One lazily created client is cached in this object and
 * shared by the three channel methods and by onNewIntent. onNewIntent does nothing until some
 * channel call has built that client. "purchase" checks connectivity, looks up the configured
 * product and then starts payment, "restore" scans existing purchases, and "available" asks the
 * SDK whether purchases can be made. SDK failures come back to Flutter as ordinary reply values
 * rather than channel errors.
 */
package com.zenratia.roth

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import ru.rustore.sdk.billingclient.RuStoreBillingClient
import ru.rustore.sdk.billingclient.RuStoreBillingClientFactory
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult
import ru.rustore.sdk.billingclient.model.purchase.PurchaseAvailabilityResult
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState
import ru.rustore.sdk.billingclient.utils.pub.checkPurchasesAvailability

/** Мост между Flutter-каналом roth/billing и RuStore-биллингом. */
object RuStoreBilling {
    private const val TAG = "RothBilling"
    /**
     * Set only after a successful factory call and kept afterwards. While it stays null, each
     * ensure call tries creation again.
     */
    private var client: RuStoreBillingClient? = null

    private fun ensure(app: Application): RuStoreBillingClient? {
        client?.let { return it }
        // A blank application ID returns null without calling the factory, which callers treat as
        // billing being unavailable.
        if (BillingConfig.consoleApplicationId.isBlank()) return null
        return try {
            RuStoreBillingClientFactory.create(
                context = app,
                consoleApplicationId = BillingConfig.consoleApplicationId,
                deeplinkScheme = BillingConfig.deeplinkScheme,
            ).also { client = it }
        } catch (t: Throwable) {
            // Creation errors are logged and turned into null, so purchase and available reply
            // "unavailable" and restore replies false.
            Log.w(TAG, "billing init failed: ${t.message}")
            null
        }
    }

    /** Передать deep-link возврата из платёжного диалога RuStore в SDK. */
    fun onNewIntent(intent: Intent) {
        try {
            // If no client has been created yet, the intent is ignored, and any exception thrown
            // by the SDK here is discarded.
            client?.onNewIntent(intent)
        } catch (e: Throwable) {
        }
    }

    /**
     * Returns true only when the active network has both the internet and the validated
     * capability. No active network gives null capabilities and therefore false. If the lookup
     * throws, it returns true so the purchase still proceeds.
     */
    private fun online(app: Application): Boolean = try {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = cm.getNetworkCapabilities(cm.activeNetwork)
        caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true &&
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    } catch (e: Throwable) {
        true
    }

    fun register(app: Application, messenger: BinaryMessenger) {
        MethodChannel(messenger, "roth/billing").setMethodCallHandler { call, result ->
            when (call.method) {
                "purchase" -> {
                    // ensure runs before the offline check, so a client may be created even when
                    // the reply ends up being "offline".
                    val c = ensure(app)
                    if (!online(app)) {
                        result.success("offline"); return@setMethodCallHandler
                    }
                    if (c == null) {
                        result.success("unavailable"); return@setMethodCallHandler
                    }
                    // The product is looked up first so that a missing product gets "unavailable"
                    // before any payment dialog opens.
                    c.products.getProducts(listOf(BillingConfig.productId))
                        .addOnSuccessListener { products ->
                            val product = products.firstOrNull { it.productId == BillingConfig.productId }
                            if (product == null) {
                                Log.w(TAG, "product ${BillingConfig.productId} not found")
                                result.success("unavailable"); return@addOnSuccessListener
                            }
                            // A Success result maps to "ok" and Cancelled to "cancelled". Any
                            // other PaymentResult, or a failed task, maps to "failure".
                            c.purchases.purchaseProduct(BillingConfig.productId)
                                .addOnSuccessListener { payment ->
                                    result.success(
                                        when (payment) {
                                            is PaymentResult.Success -> "ok"
                                            is PaymentResult.Cancelled -> "cancelled"
                                            else -> "failure"
                                        },
                                    )
                                }
                                .addOnFailureListener { e ->
                                    Log.w(TAG, "purchase failed: ${e.message}")
                                    result.success("failure")
                                }
                        }
                        .addOnFailureListener { e ->
                            Log.w(TAG, "products failed: ${e.message}")
                            // A failed product query is reported as "unavailable", which is kept
                            // separate from the "failure" reply for a failed payment.
                            result.success("unavailable")
                        }
                }
                "restore" -> {
                    val c = ensure(app)
                    if (c == null) {
                        result.success(false); return@setMethodCallHandler
                    }
                    c.purchases.getPurchases()
                        .addOnSuccessListener { purchases ->
                            val owned = purchases.any {
                                // A purchase counts only for the configured product in the
                                // CONFIRMED or PAID state. An empty list gives false.
                                it.productId == BillingConfig.productId &&
                                    (it.purchaseState == PurchaseState.CONFIRMED || it.purchaseState == PurchaseState.PAID)
                            }
                            result.success(owned)
                        }
                        .addOnFailureListener { result.success(false) }
                }
                "available" -> {
                    // The cached client only gates this branch. Availability itself is checked
                    // through RuStoreBillingClient rather than through the cached instance.
                    if (ensure(app) == null) {
                        result.success("unavailable"); return@setMethodCallHandler
                    }
                    // Any result other than Available, including a failed task, is answered with
                    // "unavailable".
                    RuStoreBillingClient.checkPurchasesAvailability().addOnSuccessListener { availability ->
                        result.success(
                            if (availability is PurchaseAvailabilityResult.Available) "ok" else "unavailable",
                        )
                    }.addOnFailureListener { result.success("unavailable") }
                }
                else -> result.notImplemented()
            }
        }
    }
}
