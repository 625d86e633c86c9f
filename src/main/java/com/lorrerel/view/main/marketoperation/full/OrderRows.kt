/*
 * Renders a list of DynamicObject rows into a ViewGroup, inflating one view per row type and
 * wiring each view back to the row's own callbacks. Text inputs report every edit to the row and
 * then refresh all profit hints in place, without calling changed. Pickers, check boxes and side
 * buttons update the row and then call changed, so the caller can rebuild. Rows are found later by
 * the row's id, which input moves onto its EditText and value puts on the whole row. showError
 * enables the form's Send button only when there is no error.
 */
package com.lorrerel.view.main.marketoperation.full

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.lorrerel.brazil.R
import com.lorrerel.core.models.DialogManager
import com.lorrerel.core.models.dynObject.DynamicObject

/**
 * Shows the order form's rows in the group: an input's field takes the row's id, a list or button row is the row's
 * id. Typing hands the text to the row and shows each profit row's hint again; a pick, a switch or a side changed calls
 * changed too, as rows come and go.
 */
fun ViewGroup.showOrderRows(rows: List<DynamicObject>, changed: () -> Unit) {
    // Clears first, so a rebuild after changed replaces every row.
    removeAllViews()
    val inflater = LayoutInflater.from(context)
    val showProfits = {
        for (row in rows.filterIsInstance<DynamicObject.InputPlusProfitObject>())
            (findViewById<View>(row.id)?.parent as View?)?.findViewById<TextView>(R.id.txtProfit)?.text = row.profit() ?: ""
    }
    for (row in rows) {
        when (row) {
            is DynamicObject.InputObject -> addView(input(inflater, row.title, row.id, row.value(), row.inputType, row.filters()) {
                row.listener(it)
                showProfits()
            })
            is DynamicObject.InputPlusProfitObject -> addView(input(inflater, row.title(), row.id, row.value(), row.inputType, row.filters()) {
                row.listener(it)
                showProfits()
            }.also { view ->
                val field = view.findViewById<EditText>(row.id)
                // The plain title is hidden because the check box shows it instead.
                view.findViewById<TextView>(R.id.txtTitle).visibility = View.GONE
                view.findViewById<TextView>(R.id.txtProfit).text = row.profit() ?: ""
                view.findViewById<CheckBox>(R.id.chkEnabled).apply {
                    visibility = View.VISIBLE
                    text = row.title()
                    isChecked = row.checked()
                    // The field starts enabled only if the row is checked.
                    field.isEnabled = isChecked
                    setOnCheckedChangeListener { _, on ->
                        row.listener(if (on) field.text.toString() else null)
                        changed()
                    }
                }
            })
            is DynamicObject.ListObject<*> -> addView(value(inflater, row.id, row.title, row.selectedName()) {
                DialogManager.instance.createColorPicker {
                    setItems(row.names)
                    // indexOf yields -1 when the selected item is not among the items.
                    setSelectedIndex { row.items().indexOf(row.selected()) }
                    setOnItemSelected { position ->
                        row.select(position)
                        changed()
                    }
                }
            })
            is DynamicObject.ButtonObject -> addView(value(inflater, row.id, row.title, row.value()) { row.action() })
            is DynamicObject.SliderSideObject -> addView(inflater.inflate(R.layout.element_order_side, this, false).apply {
                id = row.id
                val buy = findViewById<TextView>(R.id.btnBuySide)
                val sell = findViewById<TextView>(R.id.btnSellSide)
                (if (row.side() == 1) sell else buy).let { (it as android.widget.RadioButton).isChecked = true }
                buy.setOnClickListener { row.listener(0); changed() }
                sell.setOnClickListener { row.listener(1); changed() }
            })
        }
    }
}

/** Shows the first reason the operation may not be sent; the form's Send waits until there is none. */
fun View.showError(error: String?) {
    findViewById<TextView>(R.id.txtError).apply {
        text = error
        visibility = if (error == null) View.GONE else View.VISIBLE
    }
    // A null error hides the message and enables Send; any text, even an empty one, shows the
    // message and disables Send.
    findViewById<View>(R.id.btnSend).isEnabled = error == null
}

private fun ViewGroup.input(inflater: LayoutInflater, title: String, id: Int, value: String, inputType: Int,
                            filters: Array<android.text.InputFilter>, listener: (String) -> Unit): View =
    inflater.inflate(R.layout.element_order_input, this, false).apply {
        findViewById<TextView>(R.id.txtTitle).text = title
        findViewById<EditText>(R.id.edtValue).apply {
            // The field trades R.id.edtValue for the row's id, so showProfits can find it, but
            // findViewById(R.id.edtValue) no longer reaches it.
            this.id = id
            this.inputType = inputType
            // The value is set before the filters and the watcher, so it is not filtered and does
            // not fire the listener.
            setText(value)
            this.filters = filters
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(text: Editable) = listener(text.toString())
                override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {}
            })
        }
    }

private fun ViewGroup.value(inflater: LayoutInflater, id: Int, title: String, value: String, action: () -> Unit): View =
    inflater.inflate(R.layout.element_setting_value, this, false).apply {
        // The whole row carries the id and takes the click, not only its value text.
        this.id = id
        findViewById<TextView>(R.id.txtTitle).text = title
        findViewById<TextView>(R.id.txtValue).text = value
        setOnClickListener { action() }
    }
