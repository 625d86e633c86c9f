package com.lorrerel.view.main.browser

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.lorrerel.brazil.R
import com.lorrerel.view.main.MainRouter
import com.lorrerel.view.mvp.BaseMvpFragment
import com.lorrerel.view.mvp.BaseMvpPresenter
import com.lorrerel.view.mvp.BaseMvpView
import org.koin.android.scope.currentScope

/** A web page inside the app, under its title: in the main page or as a dialog. */
class BrowserFragment : BaseMvpFragment<BaseMvpView, BaseMvpPresenter<BaseMvpView>>(R.layout.fragment_browser) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.txtTitle).text = arguments!!.getString(TITLE)
        view.findViewById<WebView>(R.id.webView).loadUrl(arguments!!.getString(URL)!!)
    }

    override fun backPress() = requireActivity().currentScope.get<MainRouter>().goToMore()

    companion object {
        private const val TITLE = "title"
        private const val URL = "url"

        fun newInstance(title: String, url: String) = BrowserFragment().apply {
            arguments = Bundle().apply {
                putString(TITLE, title)
                putString(URL, url)
            }
        }
    }
}
