package com.zenratia.roth

/**
 * Настройки RuStore биллинга.
 */
object BillingConfig {
    // ID приложения в RuStore Console.
    const val consoleApplicationId = "YOUR_CONSOLE_APPLICATION_ID"
    // Консольный ID продукта.
    const val productId = "board_premium"
    // Схема deeplink, передаваемая в RuStore SDK.
    const val deeplinkScheme = "roth-board-billing"
}
