package com.lorrerel.view.main.brokermessage

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.lorrerel.brazil.R
import com.lorrerel.profinanceapi.utils.HtmlTableFormatter
import com.lorrerel.view.main.MainActivity

/**
 * A message of the broker in a dialog: its title, and its tables as HtmlTableFormatter styles them with the app's style
 * sheet; a message with no table shows its text as it comes.
 */
class BrokerMessageFragment : AppCompatDialogFragment(R.layout.fragment_browser) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.txtTitle).text = arguments!!.getString(TITLE)
        val text = arguments!!.getString(TEXT)!!
        view.findViewById<WebView>(R.id.webView).loadDataWithBaseURL("file:///android_asset/",
            if (text.contains("<table", true)) HtmlTableFormatter().toStyledHtml(text) else text, "text/html", "UTF-8", null)
    }

    /** Closed, it lets the main screen show the next message. */
    override fun onDestroy() {
        super.onDestroy()
        (activity as? MainActivity)?.showBrokerMessages()
    }

    companion object {
        private const val TITLE = "title"
        private const val TEXT = "text"

        fun newInstance(title: String, text: String) = BrokerMessageFragment().apply {
            arguments = Bundle().apply {
                putString(TITLE, title)
                putString(TEXT, text)
            }
        }
    }
}
