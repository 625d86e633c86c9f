/*
 * Builds the margin panel in a fixed order. It resolves the order's account and that account's
 * asset group, recomputes the commission once through the plans box, then asks RiskInfoMaker for
 * one row per entry of FIELDS, each sharing that commission and the optional margin record.
 * Without an account or asset group it returns an empty list, and the order of FIELDS is the order
 * of the rows.
 */
package com.lorrerel.core.models.processors

import android.content.Context
import com.lorrerel.core.models.data.KeyItem
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.profinanceapi.asset.OrderDetails
import com.lorrerel.profinanceapi.group.MarginRecord

/** The margin panel's rows for an order: the account's funds, and with the margin check's answer what the order needs. */
class PrepareMarginFields(context: Context) {
    private val maker = RiskInfoMaker(context)

    fun prepare(order: OrderDetails, record: MarginRecord?): List<KeyItem> {
        val account = order.account ?: return emptyList()
        val assetAccount = account.assetAccountGroup ?: return emptyList()
        val commission = AppServices.ServerApi.repositoryManager.plansBox.recalculateCommissions(order.orderType, order.side, order.amount,
            order.price, order.symbolInfo, account, assetAccount)
        return FIELDS.map { maker.getRiskData(it, order, account, assetAccount, record, commission) }
    }

    private companion object {
        val FIELDS = listOf(RiskField.BALANCE, RiskField.AVAILABLE_FUNDS, RiskField.INIT_MARGIN, RiskField.MAINT_MARGIN, RiskField.AFTER_TRADE_FUNDS)
    }
}
