package com.lorrerel.utils

import com.lorrerel.brazil.R
import com.lorrerel.core.app.resources.StringResolver
import com.lorrerel.core.models.DialogManager
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.profinanceapi.asset.OrderDetails
import com.lorrerel.utils.extensions.OrderMessagesKt
import java.math.BigDecimal

/** Cancels a working order once the user confirms it, with the order's confirmation text. */
class ClosePositionAndOrder {
    fun closeOrder(order: OrderDetails, amount: BigDecimal) {
        DialogManager.instance.createAlert {
            setTitle { StringResolver.getString(R.string.confirmation_cancel_order).format(order.id.toString()) }
            setMessage { OrderMessagesKt.getGenerateTradingConfirmation(order) }
            setOnConfirm { AppServices.ServerApi.repositoryManager.ordersManager.cancelOrder(order, order.accountId) }
        }
    }
}
