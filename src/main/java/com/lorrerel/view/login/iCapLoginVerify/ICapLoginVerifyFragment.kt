package com.lorrerel.view.login.iCapLoginVerify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.lorrerel.brazil.R
import com.lorrerel.view.customViews.CustomLoginField
import com.lorrerel.view.mvp.BaseMvpFragment
import org.koin.android.scope.currentScope

/** The ICAP verify screen: the code field and the verify button. */
class ICapLoginVerifyFragment : BaseMvpFragment<ICapLoginVerifyView, ICapLoginVerifyPresenter>(), ICapLoginVerifyView {
    private val verifyPresenter by lazy { getCurrentActivity().currentScope.get<ICapLoginVerifyPresenter>() }

    override fun getPresenter() = verifyPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_icap_verify, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        verifyPresenter.onViewReady()
        findView(R.id.btnVerify)!!.setOnClickListener {
            verifyPresenter.onVerifyClick((findView(R.id.edCode) as CustomLoginField).getText())
        }
    }

    override fun backPress() = verifyPresenter.backPress()

    override fun setVerifyButtonText(verifyButtonText: String) {
        (findView(R.id.btnVerify) as Button).text = verifyButtonText
    }
}
