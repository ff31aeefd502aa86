// Stand-in for the RuStore billing SDK's availability check: the stand-in store is always there.
package ru.rustore.sdk.billingclient.utils.pub

import ru.rustore.sdk.billingclient.RuStoreBillingClient
import ru.rustore.sdk.billingclient.Task
import ru.rustore.sdk.billingclient.model.purchase.PurchaseAvailabilityResult.Available

fun RuStoreBillingClient.Companion.checkPurchasesAvailability() = Task(Available)
