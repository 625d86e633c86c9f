/*
 * Fills a dialog with the current account's name and its available withdrawal amount from the
 * cached account data.
 */
package com.lorrerel.view.main.display

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.lorrerel.brazil.R
import com.lorrerel.profinanceapi.AppServices

/** What the current account may withdraw, as the server's account figures give it. */
class WithdrawalFragment : AppCompatDialogFragment(R.layout.fragment_withdrawal) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a cached account, the layout's own texts stay.
        val account = AppServices.ServerApi.repositoryManager.dataCache.account ?: return
        view.findViewById<TextView>(R.id.txtAccount).text = account.name
        // Missing account settings leave the currency empty.
        view.findViewById<TextView>(R.id.txtAvailable).text = requireContext().getString(R.string.withdrawal_available,
            account.assetAccountGroup.withdrawalAvailable, account.settings?.currency ?: "")
    }

    companion object {
        fun newInstance() = WithdrawalFragment()
    }
}
