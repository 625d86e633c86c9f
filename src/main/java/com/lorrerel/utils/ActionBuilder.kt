/*
 * Builds lists of user-facing reasons that block an order action, all derived from validateOrder's
 * trading-mode check. Cancel, close, position modify and exercise share that single check.
 * Modifying a working order adds checks of its order type and activation state. Selling an asset
 * checks its sell exchange's symbol, with the account found in the data cache by the asset's
 * account id.
 */
package com.lorrerel.utils

import com.lorrerel.brazil.R
import com.lorrerel.core.app.resources.StringResolver
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.profinanceapi.asset.Account
import com.lorrerel.profinanceapi.asset.Asset
import com.lorrerel.profinanceapi.asset.OrderDetails
import com.lorrerel.profinanceapi.asset.Position
import com.lorrerel.profinanceapi.asset.SymbolInfo
import com.lorrerel.profinanceapi.models.enums.EProductType

/** The reasons an order may not be placed or changed for the symbol and account; none when it may. */
object ActionBuilder {
    /**
     * Reads the symbol's trading modes for the account id (0 with no account) and takes the first
     * non-null of entries 0, 1 and 2. The message is returned only when that mode forbids trading.
     * For example, entry 0 null and entry 1 forbidding gives one message, while no modes or no
     * entry gives none.
     */
    fun validateOrder(symbol: SymbolInfo, account: Account?, isNew: Boolean, productType: EProductType, flag: Boolean): List<String> =
        listOfNotNull(StringResolver.getString(R.string.oe_error_trading_disabled).takeIf { symbol.getTradingModes(account?.id ?: 0)?.let { modes -> (0..2).firstNotNullOfOrNull { modes.get(it) } }?.isTradingAllowed == false })

    /** The reasons the working order may not be cancelled. */
    fun getCancelOrderAlerts(order: OrderDetails, symbol: SymbolInfo, account: Account, flag: Boolean) =
        ArrayList(validateOrder(symbol, account, false, order.productType, flag))

    /** The reasons the working order may not be changed: those of a cancel, its type, and an order already activated. */
    fun getModifyOrderAlerts(order: OrderDetails, symbol: SymbolInfo, account: Account, notLocked: Boolean, orderType: Int, flag: Boolean) =
        ArrayList(validateOrderModify(order, symbol, account, false, order.productType, flag) +
            listOfNotNull(StringResolver.getString(R.string.oe_error_order_activated).takeIf { !notLocked }))

    /** The reasons the position may not be closed; its modify and an option's exercise may not be done for the same. */
    fun getCloseActions(position: Position, symbol: SymbolInfo, account: Account, flag: Boolean) =
        ArrayList(validateOrder(symbol, account, false, position.productType, flag))

    fun getModifyActions(position: Position, symbol: SymbolInfo, account: Account, flag: Boolean) = getCloseActions(position, symbol, account, flag)

    fun getExerciseActions(symbol: SymbolInfo, account: Account, flag: Boolean) = ArrayList(validateOrder(symbol, account, false, EProductType.GENERAL, flag))

    /** The reasons the asset may not be sold: those of an order in its sell exchange's symbol; none without one. */
    fun getSellAssetAlerts(asset: Asset): ArrayList<String> =
        ArrayList(asset.sellExchangeInstrument?.let { validateOrder(it, AppServices.ServerApi.repositoryManager.dataCache.accounts[asset.accountID], true, EProductType.GENERAL, false) }.orEmpty())

    /**
     * Adds the order-type message when the symbol does not allow the order's type for the account.
     */
    fun validateOrderModify(order: OrderDetails, symbol: SymbolInfo, account: Account, isNew: Boolean, productType: EProductType, flag: Boolean): List<String> =
        validateOrder(symbol, account, isNew, productType, flag) +
            listOfNotNull(StringResolver.getString(R.string.oe_error_order_type).takeIf { !symbol.isOrderTypeAllowed(order.orderType, account) })
}
