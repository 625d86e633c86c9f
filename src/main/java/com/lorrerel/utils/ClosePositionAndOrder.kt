/*
 * Opens the confirmation dialogs for cancelling an order and closing a position. Requests go to
 * the server's managers only from the dialog callbacks, so nothing is sent if the user backs out.
 */
package com.lorrerel.utils

import android.content.Context
import com.lorrerel.brazil.R
import com.lorrerel.core.app.resources.StringResolver
import com.lorrerel.core.models.DialogManager
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.profinanceapi.asset.OrderDetails
import com.lorrerel.profinanceapi.asset.Position
import com.lorrerel.view.customViews.closedialog.PartialCloseDialog
import java.lang.ref.WeakReference
import com.lorrerel.utils.extensions.OrderMessagesKt
import java.math.BigDecimal

/**
 * Cancels a working order once the user confirms it, with the order's confirmation text; closes a position, all of it
 * or the quantity entered within the dialog's limits, once the user presses OK.
 */
class ClosePositionAndOrder {
    fun closeOrder(order: OrderDetails, amount: BigDecimal) {
        DialogManager.instance.createAlert {
            // The title's placeholder gets the order id.
            setTitle { StringResolver.getString(R.string.confirmation_cancel_order).format(order.id.toString()) }
            setMessage { OrderMessagesKt.getGenerateTradingConfirmation(order) }
            // The cancel goes under the order's own account id.
            setOnConfirm { AppServices.ServerApi.repositoryManager.ordersManager.cancelOrder(order, order.accountId) }
        }
    }

    /**
     * The dialog holds the context only weakly.
     */
    fun closePosition(context: Context, position: Position, partial: Boolean) = PartialCloseDialog { dialog ->
        dialog.setPosition { position }
        dialog.setPartialClose { partial }
        // The dialog's amount text is turned into a BigDecimal for the close request.
        dialog.setOnEndTextChange { amount -> AppServices.ServerApi.repositoryManager.positionsManager.closePosition(position, BigDecimal(amount)) }
    }.show(WeakReference(context))
}
