package com.lorrerel.view.main.about

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.lorrerel.brazil.R

/** About the app: its name, and the version and build the package gives. */
class AboutAppFragment : AppCompatDialogFragment(R.layout.fragment_about_app) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val info = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0)
        view.findViewById<TextView>(R.id.txtVersion).text = requireContext().getString(R.string.about_version, info.versionName)
        view.findViewById<TextView>(R.id.txtBuild).text = requireContext().getString(R.string.about_build, info.longVersionCode)
    }

    companion object {
        fun newInstance() = AboutAppFragment()
    }
}
