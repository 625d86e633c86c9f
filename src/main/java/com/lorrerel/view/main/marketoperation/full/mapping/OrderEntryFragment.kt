package com.lorrerel.view.main.marketoperation.full.mapping

import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment
import com.lorrerel.brazil.R
import com.lorrerel.profinanceapi.models.enums.EProductType
import java.math.BigDecimal

/** The order entry dialog, in its plainest form: its layout, and the symbol and side it opens with. */
class OrderEntryFragment : AppCompatDialogFragment(R.layout.fragment_order_entry) {
    companion object {
        const val SYMBOL_ID = "symbol_id"
        const val OPERATION_TYPE = "operation_type"

        fun newInstance(symbolIdString: String, panelID: Int, price: Double?, operationType: Int?, accountId: Int?, quantity: BigDecimal?, productType: EProductType?, targetScreenTag: String) =
            OrderEntryFragment().apply {
                arguments = Bundle().apply {
                    putString(SYMBOL_ID, symbolIdString)
                    operationType?.let { putInt(OPERATION_TYPE, it) }
                }
            }
    }
}
