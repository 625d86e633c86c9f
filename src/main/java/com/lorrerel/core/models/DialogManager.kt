/*
 * Builds and shows AlertDialogs on whichever activity was last created or resumed; it learns that
 * activity as a lifecycle callback that MainApp registers. Callers describe a dialog with a lambda
 * that sets the texts and actions of a fresh builder. A show method reads the texts once while
 * building, and the buttons call the actions. When no activity is held, or the held one has been
 * collected, a show method returns without showing anything or calling back. The trade password
 * dialog is built on the input dialog, and an error from the password check is shown as a broker
 * message.
 */
package com.lorrerel.core.models

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.lorrerel.brazil.R
import com.lorrerel.core.app.events.DefaultApiSettings
import com.lorrerel.core.managers.preferences.PreferencesStore
import com.lorrerel.core.models.data.ServerConnectionsData
import com.lorrerel.core.models.data.UpdateServersListEvent
import com.lorrerel.profinanceapi.models.keys.UserList
import com.lorrerel.utils.TradePasswordManager
import com.lorrerel.utils.styles.PrefKey
import java.lang.ref.WeakReference

/** Shows the app's dialogs on the activity in front (MainApp tells it which), as the callers' builders describe them. */
class DialogManager private constructor() : Application.ActivityLifecycleCallbacks {
    /** A message with OK, and with Cancel in an alert. */
    class MessageBuilder {
        /**
         * The texts are lambdas, called when the dialog is built, so they reflect state at that
         * moment. By default the texts are empty and the actions do nothing.
         */
        internal var title: () -> String = { "" }
        internal var message: () -> String = { "" }
        internal var confirm: () -> Unit = {}
        /**
         * cancel runs only from an alert's Cancel button. Dismissing with back or an outside touch
         * calls neither confirm nor cancel.
         */
        internal var cancel: () -> Unit = {}

        fun setTitle(title: () -> String) {
            this.title = title
        }

        fun setMessage(message: () -> String) {
            this.message = message
        }

        fun setOnConfirm(action: () -> Unit) {
            confirm = action
        }

        fun setOnCancel(action: () -> Unit) {
            cancel = action
        }
    }

    /** A title and a text over an input field, whose text OK hands on. */
    class InputBuilder {
        internal var title: () -> String = { "" }
        internal var text: () -> String = { "" }
        internal var hint: () -> String = { "" }
        /**
         * inputType and hint are used only by createChangeConnections, while createInputTextDialog
         * uses initialText instead.
         */
        internal var inputType: () -> Int = { InputType.TYPE_CLASS_TEXT }
        internal var initialText: () -> String = { "" }
        /**
         * Receives the field's text exactly as typed, untrimmed.
         */
        internal var confirm: (String) -> Unit = {}
        internal var cancel: () -> Unit = {}

        fun setTitle(title: () -> String) {
            this.title = title
        }

        fun setText(text: () -> String) {
            this.text = text
        }

        fun setHint(hint: () -> String) {
            this.hint = hint
        }

        fun setInputType(inputType: () -> Int) {
            this.inputType = inputType
        }

        fun setInitialText(text: () -> String) {
            initialText = text
        }

        fun setOnConfirm(action: (String) -> Unit) {
            confirm = action
        }

        fun setOnCancel(action: () -> Unit) {
            cancel = action
        }
    }

    /** The watchlists, the selected one marked: pick, rename or delete one, or make a new one. */
    class WatchlistBuilder {
        internal var items: () -> List<UserList> = { emptyList() }
        /**
         * The default of -1 matches no row, so no list is shown bold.
         */
        internal var selectedIndex: () -> Int = { -1 }
        internal var newList: () -> Unit = {}
        internal var selected: (Int) -> Unit = {}
        internal var rename: (Int) -> Unit = {}
        internal var delete: (Int) -> Unit = {}
        /**
         * Set by createWatchlistDialog once the dialog is shown, so the row buttons can close it
         * through dismiss().
         */
        internal var dialog: AlertDialog? = null

        fun setItems(items: () -> List<UserList>) {
            this.items = items
        }

        fun setSelectedIndex(index: () -> Int) {
            selectedIndex = index
        }

        fun setOnNewList(action: () -> Unit) {
            newList = action
        }

        fun setOnListSelected(action: (Int) -> Unit) {
            selected = action
        }

        fun setOnRename(action: (Int) -> Unit) {
            rename = action
        }

        fun setOnDelete(action: (Int) -> Unit) {
            delete = action
        }

        fun dismiss() {
            dialog?.dismiss()
        }
    }

    /** A list to pick one item of. */
    class PickerBuilder {
        internal var items: () -> List<String> = { emptyList() }
        /**
         * Passed as the checked item to setSingleChoiceItems, where -1 leaves nothing checked.
         */
        internal var selectedIndex: () -> Int = { -1 }
        internal var picked: (Int) -> Unit = {}

        fun setItems(items: () -> List<String>) {
            this.items = items
        }

        fun setSelectedIndex(index: () -> Int) {
            selectedIndex = index
        }

        fun setOnItemSelected(action: (Int) -> Unit) {
            picked = action
        }
    }

    /**
     * Weak, so the manager never keeps a finished activity alive. get() returns null once that
     * activity is collected.
     */
    private var front = WeakReference<Activity>(null)

    /** The trading password asked before a trading action: OK goes on with it, Cancel drops it. */
    class PasswordBuilder {
        internal var success: () -> Unit = {}
        internal var dismiss: () -> Unit = {}

        fun onSuccess(action: () -> Unit) {
            success = action
        }

        fun onDismiss(action: () -> Unit) {
            dismiss = action
        }
    }

    fun showTradePassword(build: PasswordBuilder.() -> Unit) {
        // This builder holds only the two callbacks; the input dialog below does the showing.
        val dialog = PasswordBuilder().apply(build)
        createInputTextDialog {
            // Read through the front activity, so the title is in the chosen language.
            setTitle { front.get()?.getString(R.string.trading_password) ?: "" }
            setOnConfirm { password ->
                TradePasswordManager.check(password, dialog.success) { error ->
                    dialog.dismiss()
                    // On a failed check, dismiss runs first and the error text then appears as a
                    // message with OK only. On success, check receives the success callback to
                    // run.
                    createBrokerMessage { setMessage { error } }
                }
            }
            // Cancel drops the action through dismiss, so the caller learns that nothing was sent.
            setOnCancel { dialog.dismiss() }
        }
    }

    /**
     * An alert adds a Cancel button, while a broker message has OK only.
     */
    fun createAlert(build: MessageBuilder.() -> Unit) = showMessage(MessageBuilder().apply(build), true)

    fun createBrokerMessage(build: MessageBuilder.() -> Unit) = showMessage(MessageBuilder().apply(build), false)

    fun createChangeConnections(build: InputBuilder.() -> Unit) {
        val activity = front.get() ?: return
        val dialog = InputBuilder().apply(build)
        val input = EditText(activity).apply {
            hint = dialog.hint()
            inputType = dialog.inputType()
        }
        // Cancel has no listener here, so the builder's cancel is never called. The field starts
        // empty and shows the hint and input type.
        AlertDialog.Builder(activity).setTitle(dialog.title()).setMessage(dialog.text()).setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ -> dialog.confirm(input.text.toString()) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** A title over a field with the initial text: OK hands on the text typed, Cancel calls back too. */
    fun createInputTextDialog(build: InputBuilder.() -> Unit) {
        val activity = front.get() ?: return
        val dialog = InputBuilder().apply(build)
        // initialText is read once, here. OK hands on whatever is in the field when it is pressed.
        val input = EditText(activity).apply { setText(dialog.initialText()) }
        AlertDialog.Builder(activity).setTitle(dialog.title()).setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ -> dialog.confirm(input.text.toString()) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> dialog.cancel() }
            .show()
    }

    /** A row for each list (its name picks it, the buttons rename or delete it) and a button for a new list; the dialog closes before a rename, a delete or a new list. */
    fun createWatchlistDialog(build: WatchlistBuilder.() -> Unit) {
        val activity = front.get() ?: return
        val lists = WatchlistBuilder().apply(build)
        val rows = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        // The dialog is shown before its rows exist. The rows go into the LinearLayout already set
        // as its view, and lists.dialog is assigned before any row button can be pressed. The
        // new-list button is a dialog button, so the dialog closes on its own before newList runs.
        lists.dialog = AlertDialog.Builder(activity).setTitle(R.string.watchlist_lists).setView(rows)
            .setPositiveButton(R.string.watchlist_new_list) { _, _ -> lists.newList() }
            .show()
        // items() is read once, and selectedIndex() is called once for each row.
        lists.items().forEachIndexed { position, list ->
            val row = LinearLayout(activity)
            row.addView(TextView(activity).apply {
                text = list.name
                if (position == lists.selectedIndex()) setTypeface(typeface, Typeface.BOLD)
                // Tapping a name calls selected but leaves the dialog open, unlike the rename and
                // delete buttons.
                setOnClickListener { lists.selected(position) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            row.addView(Button(activity).apply {
                setText(R.string.watchlist_rename)
                setOnClickListener { lists.dismiss(); lists.rename(position) }
            })
            row.addView(Button(activity).apply {
                setText(R.string.watchlist_delete)
                setOnClickListener { lists.dismiss(); lists.delete(position) }
            })
            rows.addView(row)
        }
    }

    fun createColorPicker(build: PickerBuilder.() -> Unit) {
        val activity = front.get() ?: return
        val picker = PickerBuilder().apply(build)
        AlertDialog.Builder(activity)
            .setSingleChoiceItems(picker.items().toTypedArray(), picker.selectedIndex()) { dialog, which ->
                dialog.dismiss()
                picker.picked(which)
            }
            .show()
    }

    /** Adds a server by name, address and port to the added servers; the sign-in screen's list follows. */
    fun showConnectionsDialog() {
        val activity = front.get() ?: return
        val fields = listOf(R.string.server_name, R.string.server_address, R.string.server_port).map { hint ->
            EditText(activity).apply { setHint(hint) }
        }
        // The fields are created in the order name, address, port, so index 2 is the port.
        fields[2].inputType = InputType.TYPE_CLASS_NUMBER
        AlertDialog.Builder(activity).setTitle(R.string.add_server)
            .setView(LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                fields.forEach { addView(it) }
            })
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val saved = PreferencesStore.getString(PrefKey.ADDED_SERVERS.key, "").ifEmpty { "[]" }
                val servers = Gson().fromJson(saved, Array<ServerConnectionsData>::class.java).toMutableList()
                servers += ServerConnectionsData().apply {
                    name = fields[0].text.toString()
                    address = fields[1].text.toString()
                    // A blank port, or one that is not an integer, is stored as null.
                    port = fields[2].text.toString().toIntOrNull()
                }
                PreferencesStore.putString(PrefKey.ADDED_SERVERS.key, Gson().toJson(servers))
                // Posted after the save, so observers that reload the list read it with the new
                // server already in it.
                DefaultApiSettings.post(UpdateServersListEvent())
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun showMessage(message: MessageBuilder, withCancel: Boolean) {
        val activity = front.get() ?: return
        // A title is set only when it is non-empty, so a message with the default title shows
        // none.
        AlertDialog.Builder(activity).setMessage(message.message())
            .apply { message.title().takeIf { it.isNotEmpty() }?.let { setTitle(it) } }
            .setPositiveButton(android.R.string.ok) { _, _ -> message.confirm() }
            .apply { if (withCancel) setNegativeButton(android.R.string.cancel) { _, _ -> message.cancel() } }
            .show()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Both creation and resume take over the front. Nothing clears it on pause or destroy, so
        // the last activity stays until the weak reference is cleared.
        front = WeakReference(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        front = WeakReference(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        /**
         * The private constructor allows only this one instance, which MainApp registers for
         * lifecycle callbacks.
         */
        @JvmField
        val instance = DialogManager()
    }
}
