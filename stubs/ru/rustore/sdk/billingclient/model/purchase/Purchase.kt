// Stand-in for the RuStore billing SDK's purchase models: only what the bridge reads.
package ru.rustore.sdk.billingclient.model.purchase

class Purchase(val productId: String, val purchaseState: PurchaseState)

enum class PurchaseState { CONFIRMED, PAID }

sealed class PaymentResult {
    object Success : PaymentResult()
    object Cancelled : PaymentResult()
}

sealed class PurchaseAvailabilityResult {
    object Available : PurchaseAvailabilityResult()
}
