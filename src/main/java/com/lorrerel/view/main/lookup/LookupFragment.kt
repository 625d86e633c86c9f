package com.lorrerel.view.main.lookup

import androidx.appcompat.app.AppCompatDialogFragment
import com.lorrerel.brazil.R
import com.lorrerel.profinanceapi.asset.SymbolInfo

/** The instrument lookup, in its plainest form: its layout. Its target fragment hears of the instruments added or removed. */
class LookupFragment : AppCompatDialogFragment(R.layout.fragment_lookup) {
    interface LookupFragmentListener {
        fun onAddInstrument(symbolInfo: SymbolInfo)

        fun onRemoveInstrument(symbolInfo: SymbolInfo)
    }

    companion object {
        fun newInstance(selectType: Int, symbolIdStringList: ArrayList<String>) = LookupFragment()
    }
}
