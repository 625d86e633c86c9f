package com.lorrerel.view.main.brokerInfo

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.lorrerel.brazil.R
import com.lorrerel.core.app.settings.AppSettings
import com.lorrerel.profinanceapi.AppServices

/** The broker's server the app is signed in to: its name, address and version. */
class BrokerInfoFragment : AppCompatDialogFragment(R.layout.fragment_broker_info) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val server = AppSettings.serverSettings()
        view.findViewById<TextView>(R.id.txtServerName).text = server.name()
        view.findViewById<TextView>(R.id.txtServerAddress).text = server.url()
        view.findViewById<TextView>(R.id.txtServerVersion).text =
            requireContext().getString(R.string.broker_server_version, AppServices.ServerApi.serverInfo().config().version())
    }

    companion object {
        fun newInstance() = BrokerInfoFragment()
    }
}
