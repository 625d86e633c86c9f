package com.lorrerel.profinanceapi.utils.orders

import com.lorrerel.profinanceapi.asset.Account
import com.lorrerel.profinanceapi.asset.OrderDetails
import com.lorrerel.profinanceapi.asset.Position
import com.lorrerel.profinanceapi.asset.SymbolInfo
import com.lorrerel.profinanceapi.models.enums.EProductType

/** What the account may still do with its orders and positions of a symbol. */
object OrderUtils {
    /** A working order the server knows may be cancelled. */
    @JvmStatic
    fun canCancelOrder(order: OrderDetails, symbol: SymbolInfo, account: Account, fromList: Boolean) = order.isPlaced && order.isOpen

    /** A working order may be changed until it is being executed. */
    @JvmStatic
    fun canModifyOrder(order: OrderDetails, symbol: SymbolInfo, account: Account, fromList: Boolean, createdBy: String?, isPosition: Boolean) =
        canCancelOrder(order, symbol, account, fromList) && !order.isActivated

    /** An open position may be closed. */
    @JvmStatic
    fun isAllowedToCancel(position: Position, symbol: SymbolInfo, account: Account, fromList: Boolean) = position.amount.signum() != 0

    /** The account may place trailing stops in the symbol. */
    @JvmStatic
    fun isValidOrder(symbol: SymbolInfo, account: Account, checkTrading: Boolean, productType: EProductType, isModify: Boolean) =
        symbol.isOrderTypeAllowed(5, account)
}
