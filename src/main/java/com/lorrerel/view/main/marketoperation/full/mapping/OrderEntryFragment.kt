package com.lorrerel.view.main.marketoperation.full.mapping

import androidx.appcompat.app.AppCompatDialogFragment
import com.lorrerel.brazil.R
import com.lorrerel.profinanceapi.models.enums.EProductType
import java.math.BigDecimal

/** The order entry dialog, in its plainest form: its layout. */
class OrderEntryFragment : AppCompatDialogFragment(R.layout.fragment_order_entry) {
    companion object {
        fun newInstance(symbolIdString: String, panelID: Int, price: Double?, operationType: Int?, accountId: Int?, quantity: BigDecimal?, productType: EProductType?, targetScreenTag: String) = OrderEntryFragment()
    }
}
