// Stand-in for the RuStore billing SDK (a billing service, not rebuilt). It answers unpaid: a purchase
// is Cancelled and records nothing, unless a test sets `paid`; then it is paid and recorded.
package ru.rustore.sdk.billingclient

import android.content.Context
import android.content.Intent
import android.util.Log
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult
import ru.rustore.sdk.billingclient.model.purchase.Purchase
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState

/** A finished call; the stand-in never fails. */
class Task<T>(private val value: T) {
    fun addOnSuccessListener(listener: (T) -> Unit) = apply { listener(value) }
    fun addOnFailureListener(listener: (Throwable) -> Unit) = this
}

class Product(val productId: String)

class RuStoreBillingClient {
    val products get() = this
    val purchases get() = this

    fun getProducts(productIds: List<String>) = Task(productIds.map(::Product))

    fun purchaseProduct(productId: String): Task<PaymentResult> {
        if (!paid) return Task(PaymentResult.Cancelled)
        paidPurchases += Purchase(productId, PurchaseState.PAID)
        return Task(PaymentResult.Success)
    }

    fun getPurchases() = Task(paidPurchases.toList())

    fun onNewIntent(intent: Intent?) = Log.i("RuStoreBillingStub", "deep link: ${intent?.data}")

    companion object {
        var paid = false
        val paidPurchases = mutableListOf<Purchase>()
    }
}

object RuStoreBillingClientFactory {
    fun create(context: Context, consoleApplicationId: String, deeplinkScheme: String) = RuStoreBillingClient()
}
