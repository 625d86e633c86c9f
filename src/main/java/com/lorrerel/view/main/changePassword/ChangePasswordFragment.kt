package com.lorrerel.view.main.changePassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrerel.brazil.R
import com.lorrerel.view.customViews.CustomLoginField
import com.lorrerel.view.mvp.BaseMvpFragment
import org.koin.android.scope.currentScope

/** The old password, the new one and its confirmation, for the password or the trading password. */
class ChangePasswordFragment : BaseMvpFragment<ChangePasswordView, ChangePasswordPresenter>(), ChangePasswordView {
    private val changePasswordPresenter by lazy { getCurrentActivity().currentScope.get<ChangePasswordPresenter>() }
    private val type by lazy { PasswordChangeType.values()[arguments!!.getInt(TYPE)] }

    override fun getPresenter() = changePasswordPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_change_password, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findView(R.id.txtTitle) as TextView).setText(
            if (type == PasswordChangeType.CHANGE_PASSWORD) R.string.change_password else R.string.change_trading_password)
        findView(R.id.btnChange)!!.setOnClickListener {
            changePasswordPresenter.onChangeClick(type, text(R.id.edOldPassword), text(R.id.edNewPassword), text(R.id.edConfirmPassword))
        }
    }

    private fun text(id: Int) = (findView(id) as CustomLoginField).getText()

    override fun close() = dismiss()

    override fun backPress() = dismiss()

    companion object {
        private const val TYPE = "type"

        fun newInstance(type: PasswordChangeType) = ChangePasswordFragment().apply {
            arguments = Bundle().apply { putInt(TYPE, type.ordinal) }
        }
    }
}
