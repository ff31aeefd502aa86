/*
 * Checks roth/billing replies against the billing client's shared companion state. paid decides
 * whether purchaseProduct succeeds and records a PAID purchase, and getPurchases returns
 * paidPurchases. Each test launches a fresh activity, but that state is static, so it is reset
 * after every test.
 */
package com.zenratia.roth

import android.net.ConnectivityManager
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import ru.rustore.sdk.billingclient.RuStoreBillingClient.Companion.paid
import ru.rustore.sdk.billingclient.RuStoreBillingClient.Companion.paidPurchases
import ru.rustore.sdk.billingclient.model.purchase.Purchase
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState

@RunWith(RobolectricTestRunner::class)
class RuStoreBillingTest {
    /**
     * Without this reset, a paid flag or a purchase left by one test would make purchase succeed
     * or restore return true in the next.
     */
    @After
    fun unpaid() {
        paid = false
        paidPurchases.clear()
    }

    @Test
    fun startRegistersChannel() = assertEquals("notImplemented", call(launch(), "refund"))

    @Test
    fun available() = assertEquals("ok", call(launch(), "available"))

    @Test
    fun purchaseIsCancelledUntilPaid() {
        val app = launch()
        assertEquals("cancelled", call(app, "purchase"))
        paid = true
        assertEquals("ok", call(app, "purchase"))
    }

    @Test
    fun restoreOwnsPaidProduct() {
        val app = launch()
        assertEquals(false, call(app, "restore"))
        paid = true
        call(app, "purchase")
        assertEquals(true, call(app, "restore"))
    }

    @Test
    fun deepLinkReachesClient() {
        val app = launch()
        call(app, "available")
        deliver(app, "roth-board-billing://return")
        assertTrue(ShadowLog.getLogsForTag("RuStoreBillingStub").any { it.msg.endsWith("roth-board-billing://return") })
    }

    @Test
    fun purchaseIsOfflineBeforeAskingStore() {
        paid = true
        // Internet without VALIDATED is offline, and so is no active network at all. Both answer
        // "offline" while paid is true, and paidPurchases stays empty, so the client is never
        // asked.
        val app = launch(NET_CAPABILITY_INTERNET)
        assertEquals("offline", call(app, "purchase"))
        shadowOf(app.get().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertEquals("offline", call(app, "purchase"))
        assertTrue(paidPurchases.isEmpty())
    }

    @Test
    fun restoreIgnoresOtherProduct() {
        // A PAID purchase under another product id still leaves restore false.
        paidPurchases += Purchase("other", PurchaseState.PAID)
        assertEquals(false, call(launch(), "restore"))
    }
}
