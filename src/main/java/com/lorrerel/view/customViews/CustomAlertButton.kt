package com.lorrerel.view.customViews

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import com.lorrerel.core.models.DialogManager

/** A row's action button: while the action is not allowed it shows the reasons instead of acting. */
class CustomAlertButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Button(context, attrs) {
    private var alerts: List<String> = emptyList()

    /** The reasons the action is not allowed (none when it is) and the account's trading status. */
    fun setAlerts(alerts: ArrayList<String>, status: Int) {
        this.alerts = alerts
    }

    fun setIconResId(resId: Int) = setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)

    fun setAction(action: () -> Unit) = setOnClickListener {
        if (alerts.isEmpty()) action() else DialogManager.instance.createAlert { setMessage { alerts.joinToString("\n") } }
    }
}
