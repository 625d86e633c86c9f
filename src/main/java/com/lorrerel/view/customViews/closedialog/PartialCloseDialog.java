/*
 * Shows a confirmation dialog for closing a trading position, optionally letting the user type a
 * partial amount, and passes the confirmed amount back through a callback. A caller builds it with
 * the public constructor, whose init lambda receives the new instance so it can call setPosition,
 * setPartialClose and setOnEndTextChange, and then calls show with a weak context. show derives
 * the starting amount from the position, builds the views and wires the buttons. Each edit runs
 * through the text watcher, which parses the amount and checks it against the symbol's order
 * limits; it then either shows an error and disables OK, or refreshes the title. OK passes the
 * amount, converted to lots where needed, to the callback, while cancelling runs onCancel.
 */
package com.lorrerel.view.customViews.closedialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewKt;

import com.lorrerel.brazil.R;
import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.core.sound.SoundManager;
import com.lorrerel.profinanceapi.models.messages.ESoundEvent;
import com.lorrerel.profinanceapi.asset.RiskPlanEntry;
import com.lorrerel.profinanceapi.asset.Position;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.utils.FormatUtil;
import com.lorrerel.resources.ResourceIds;
import com.lorrerel.utils.extensions.ContextExtensionsKt;
import com.lorrerel.utils.extensions.EditTextUtilsKt;
import com.lorrerel.utils.extensions.StringExtensionsKt;
import com.lorrerel.view.customViews.CustomEditText;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * State is filled in two stages: the setters run inside the init lambda, while context,
 * symbolInfo, dialog and the starting amount are set only by show. The private helpers therefore
 * must not run before show.
 */
public final class PartialCloseDialog implements IDialog {

    private Context context;
    private Dialog dialog;
    private Position position;
    private SymbolInfo symbolInfo;
    /**
     * Read once at construction from AppSettings; it decides whether typed amounts and limits are
     * in lots or in units (lots multiplied by lot size) during validation. buildConfirmation and
     * formatRightAmount read the setting again instead of using this field.
     */
    private boolean quantityInLots;
    /**
     * The amount used by the title and the OK callback, in whichever unit the user types. show
     * seeds it from the position, and validateInput overwrites it on every non-empty edit, even
     * one that then fails validation.
     */
    private BigDecimal rightCalculatedAmount;
    /**
     * Receives the confirmed amount as a lot-based string; it defaults to a no-op, so OK works
     * without a callback.
     */
    private Function1<? super String, Unit> onEndTextChange = text -> Unit.INSTANCE;
    /**
     * When false, the edit field is hidden and the dialog only confirms the amount computed in
     * show.
     */
    private boolean isPartialClose;
    /**
     * Runs when the dialog is cancelled by the Cancel button, a touch outside, the back key or
     * dismiss(), but not when OK closes it.
     */
    private Function0<Unit> onCancel = () -> Unit.INSTANCE;


    private PartialCloseDialog() {
        quantityInLots = AppSettings.INSTANCE.isQuantityInLots();
    }

    /**
     * Builds text in this order: the close label, the amount, an optional lot word, the symbol
     * name, an optional currency in parentheses, the long or short phrase, then a question mark.
     * The amount comes from rightCalculatedAmount, so a rebuilt title names the latest typed
     * amount.
     */
    private String buildConfirmation(Position position, SymbolInfo symbolInfo) {
        String cl;
        String msg;
        if (position.isLong()) {
            msg = context.getString(R.string.pl_long_confirmation);
            cl = "context.getString(R.string.pl_long_confirmation)";
        } else {
            msg = context.getString(R.string.pl_short_confirmation);
            cl = "context.getString(R.string.pl_short_confirmation)";
        }
        // Throws if the resource lookup returned null; the second argument is only the text used
        // in that exception.
        Intrinsics.checkExpressionValueIsNotNull(msg, cl);

        String confirmation = "";
        if (AppSettings.INSTANCE.isQuantityInLots()) {
            confirmation = context.getString(R.string.confirmation_lot) + " ";
        }

        // A null currency drops both the parentheses and their trailing space.
        final String brackets = symbolInfo.getCurrency() == null ? "" : "(" + symbolInfo.getCurrency() + ") ";
        return context.getString(R.string.pl_close)
                + ' '
                + FormatUtil.formatQuantityByInstrument(rightCalculatedAmount, symbolInfo)
                + ' ' + confirmation
                + symbolInfo.getName()
                + ' '
                + brackets
                + msg
                + '?';
    }

    /**
     * Returns an error message, or null when the quantity is acceptable. It also returns null,
     * with no checks at all, when the symbol has no order entry or that entry gives no minimum
     * volume.
     */
    private String validateVolume(BigDecimal quantity) {

        BigDecimal lotSize = symbolInfo.getLotSize();
        BigDecimal minChange = symbolInfo.getLotStep().stripTrailingZeros();
        BigDecimal min = null;
        final RiskPlanEntry order = symbolInfo.getOrder();

        if (order != null) {
            min = order.getMinVolume(symbolInfo);
            if (min != null) {
                // A minimum below the lot step is raised to the step, so a minimum of 0.001 with a
                // step of 0.01 becomes 0.01.
                if (min.compareTo(symbolInfo.getLotStep()) < 0) {
                    min = symbolInfo.getLotStep();
                }

                final RiskPlanEntry maxOrder = symbolInfo.getOrder();
                BigDecimal maxLot = maxOrder != null && maxOrder.getMaxVolume(symbolInfo) != null ? BigDecimal.valueOf(maxOrder.getMaxVolume(symbolInfo)) : null;

                // Without a usable max volume the whole position amount is the limit
                if (maxLot == null || maxLot.compareTo(position.getAmount()) > 0
                        || maxLot.equals(BigDecimal.ONE.negate())) {
                    maxLot = position.getAmount();
                }

                // Limits come in lots, so in unit mode the step, minimum and maximum are all
                // scaled by lot size. With a step of 1, a lot size of 100 and a 5-lot position,
                // the minimum becomes 100, the step 100 and the maximum 500.
                if (!quantityInLots) { // convert from lot to count
                    minChange = minChange.multiply(lotSize);
                    if (min != null) {
                        min = min.multiply(lotSize);
                    } else return null;
                    if (min != null) {
                        maxLot = maxLot.multiply(lotSize);
                        Intrinsics.checkExpressionValueIsNotNull(maxLot, "maxLot.multiply(lotSize)");
                    } else return null;
                }

                // Typing 50 against a minimum of 100 stops here with the less-than message.
                if (quantity.compareTo(min) < 0) {
                    String lessMessage = context.getString(R.string.alert_value_is_less);
                    Intrinsics.checkExpressionValueIsNotNull(lessMessage, "context.getString(R.string.alert_value_is_less)");
                    Object[] lessArgs = new Object[]{String.valueOf(min)};
                    return String.format(lessMessage, Arrays.copyOf(lessArgs, lessArgs.length));
                }

                // Quantities within the maximum go on to the step check, and so does any quantity
                // when the maximum is zero or negative. Anything else falls through to the
                // greater-than message, so 600 against a maximum of 500 is rejected.
                if (quantity.compareTo(maxLot) <= 0 || maxLot.compareTo(BigDecimal.ZERO) <= 0) {
                    String error;
                    // The remainder must be exactly zero: 250 with a step of 100 leaves 50 and
                    // fails, while 300 passes. In lot mode the message shows the stripped step, so
                    // a step of 0.010 appears as 0.01.
                    if (quantity.divideAndRemainder(minChange)[1].compareTo(BigDecimal.ZERO) != 0) {
                        String multipleMessage = context.getString(R.string.value_is_not_multiple_to_min_change);
                        Intrinsics.checkExpressionValueIsNotNull(multipleMessage, "context.getString(R.stri…t_multiple_to_min_change)");
                        Object[] multipleArgs = new Object[]{minChange.toString()};
                        error = String.format(multipleMessage, Arrays.copyOf(multipleArgs, multipleArgs.length));
                        Intrinsics.checkExpressionValueIsNotNull(error, "java.lang.String.format(format, *args)");
                    } else {
                        error = null;
                    }
                    return error;
                }

                String greaterMessage = context.getString(R.string.alert_value_is_greater);
                Intrinsics.checkExpressionValueIsNotNull(greaterMessage, "context.getString(R.string.alert_value_is_greater)");
                Object[] greaterArgs = new Object[]{maxLot.toString()};
                return String.format(greaterMessage, Arrays.copyOf(greaterArgs, greaterArgs.length));
            }
        }

        return null;
    }

    /**
     * Makes the error text visible, stops the OK button from taking clicks and greys its text so
     * it looks disabled; hideError reverses each of these steps.
     */
    private void showError() {
        if (this.dialog != null) {
            final TextView txtError = (TextView) this.dialog.findViewById(ResourceIds.txtError);
            if (txtError != null) {
                ViewKt.setVisible(txtError, true);
            }
            Button btnOk = (Button) this.dialog.findViewById(ResourceIds.btnOk);
            if (btnOk != null) {
                btnOk.setClickable(false);
            }
            btnOk = (Button) this.dialog.findViewById(ResourceIds.btnOk);
            if (btnOk != null) {
                btnOk.setTextColor(ContextExtensionsKt.getColorFromAttr(context, R.attr.color_dialog_alert_disabled_button_dark_text));
            }
        }
    }

    private void hideError() {
        if (dialog != null) {
            TextView txtError = (TextView) dialog.findViewById(ResourceIds.txtError);
            if (txtError != null) {
                // GONE rather than INVISIBLE, so the space the message took is released.
                txtError.setVisibility(View.GONE);
            }
            /*Enabling dialog's button(s)*/
            Button btnOk = (Button) dialog.findViewById(ResourceIds.btnOk);
            if (btnOk != null) {
                btnOk.setClickable(true);
            }
            btnOk = (Button) dialog.findViewById(ResourceIds.btnOk);
            if (btnOk != null) {
                btnOk.setTextColor(ContextExtensionsKt.getColorFromAttr(context, R.attr.color_dialog_alert_button_text));
            }
        }
    }

    /**
     * Produces the text first placed in the edit field: the position amount times the lot size
     * coefficient, formatted for the instrument. It applies the coefficient whatever the lots
     * setting is.
     */
    private String formatQuantity() {
        BigDecimal amount = position.getAmount().multiply(symbolInfo.getLotSizeCoefficient());
        return FormatUtil.formatQuantityByInstrument(amount, symbolInfo);
    }

    /**
     * Turns rightCalculatedAmount into the lot-based string handed to onEndTextChange.
     */
    private String formatRightAmount() {
        BigDecimal amount;

        if (!AppSettings.INSTANCE.isQuantityInLots() && symbolInfo.getLotSize().compareTo(BigDecimal.ONE) != 0) {
            // This converts typed units back to lots, so 250 with a lot size of 100 gives 2.5. A
            // quotient that does not terminate, for example 100 with a lot size of 3, is rounded
            // to 16 digits.
            amount = rightCalculatedAmount.divide(symbolInfo.getLotSize(), MathContext.DECIMAL64);
            Intrinsics.checkExpressionValueIsNotNull(amount, "mRightCalculatedAmount.d…de(mSymbolInfo.lotSizeBD)");
        } else {
            // In lot mode, or when one lot is one unit, the amount already means lots and is
            // passed through unchanged.
            amount = rightCalculatedAmount;
        }

        return amount.toString();

    }

    private String buildTitle() {
        return buildConfirmation(position, symbolInfo);
    }

    /**
     * The init lambda runs after the private constructor has read the lots setting, so setters
     * called inside it act on a fully constructed object.
     */
    public PartialCloseDialog(Function1<? super PartialCloseDialog, Unit> init) {
        this();
        init.invoke(this);
    }

    /**
     * An empty field yields the empty-amount message and leaves rightCalculatedAmount untouched.
     * Otherwise the text is parsed and stored before it is validated.
     */
    private String validateInput(String inputText) {
        String msg;
        if (inputText.length() > 0) {
            this.rightCalculatedAmount = StringExtensionsKt.getBigDecimal(inputText);
            msg = this.validateVolume(this.rightCalculatedAmount);
        } else {
            msg = context.getString(R.string.partial_closing_amount_is_empty);
        }
        return msg != null ? msg : null;
    }

    /**
     * Each setter calls its lambda at once with this dialog, stores the result and returns this,
     * so the calls can be chained.
     */
    public final PartialCloseDialog setPosition(Function1<? super IDialog, Position> init) {
        this.position = init.invoke(this);
        return this;
    }

    public final PartialCloseDialog setPartialClose(Function1<? super IDialog, Boolean> init) {
        this.isPartialClose = init.invoke(this);
        return this;
    }

    public final PartialCloseDialog setOnEndTextChange(Function1<? super String, Unit> init) {
        this.onEndTextChange = init;
        return this;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkParameterIsNotNull(newConfig, "newConfig");
        // Delegates to the interface's default method; the check only rejects a null
        // configuration.
        IDialog.super.onConfigurationChanged(newConfig);
    }

    /**
     * Does nothing if the context has been collected, no position was set, or the position has no
     * symbol info. In those cases no dialog is created and the dialog field keeps its earlier
     * value.
     */
    public void show(WeakReference<Context> weakContext) {
        Intrinsics.checkParameterIsNotNull(weakContext, "weakContext");
        Context weakValue = weakContext.get();
        if (weakValue != null) {
            this.context = weakValue;
            if (this.position != null) {
                SymbolInfo symbolData = this.position.getSymbolInfo();
                if (symbolData != null) {
                    this.symbolInfo = symbolData;
                    BigDecimal amount;
                    // The starting amount follows the unit setting: lots as stored, or lots times
                    // the lot size coefficient.
                    if (!this.quantityInLots) {
                        amount = this.position.getAmount().multiply(this.symbolInfo.getLotSizeCoefficient());
                        Intrinsics.checkExpressionValueIsNotNull(amount, "mPosition.amount.multipl…lInfo.lotSizeCoefficient)");
                    } else {
                        amount = this.position.getAmount();
                    }
                    this.rightCalculatedAmount = amount;

                    // A touch outside and the back key both cancel, which goes through the cancel
                    // listener below to onCancel.
                    Dialog dialog = new Dialog(this.context, com.lorrerel.brazil.R.style.AlertDialogStyle);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);

                    dialog.setContentView(com.lorrerel.brazil.R.layout.dialog_enter_text);
                    CustomEditText editText = (CustomEditText) dialog.findViewById(ResourceIds.edText);
                    Intrinsics.checkExpressionValueIsNotNull(editText, "this.edText");
                    // allowDots is applied whether or not the field is shown.
                    EditTextUtilsKt.allowDots(editText, true);
                    editText = (CustomEditText) dialog.findViewById(ResourceIds.edText);
                    Intrinsics.checkExpressionValueIsNotNull(editText, "this.edText");
                    editText.setVisibility(isPartialClose ? View.VISIBLE : View.GONE);
                    // The prefilled text is set before the watcher is attached, so it is never
                    // validated and no error can appear until the user edits.
                    if (isPartialClose) {
                        ((CustomEditText) dialog.findViewById(ResourceIds.edText)).setText(formatQuantity());

                        editText = (CustomEditText) dialog.findViewById(ResourceIds.edText);
                        if (editText != null) {
                            editText.addTextChangedListener(this.textWatcher);
                        }
                        editText = (CustomEditText) dialog.findViewById(ResourceIds.edText);
                        Intrinsics.checkExpressionValueIsNotNull(editText, "this.edText");
                        EditTextUtilsKt.setFocus(editText);
                    }

                    TextView txtTitle = (TextView) dialog.findViewById(ResourceIds.txtTitle);
                    if (txtTitle != null) {
                        // The title uses the amount computed above, not the prefilled field text.
                        txtTitle.setText(buildTitle());
                    }

                    Button btnOk = (Button) dialog.findViewById(ResourceIds.btnOk);
                    if (btnOk != null) {
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // dismiss, unlike cancel, does not fire the cancel listener, so
                                // confirming never runs onCancel.
                                PartialCloseDialog.this.onEndTextChange.invoke(PartialCloseDialog.this.formatRightAmount());
                                dialog.dismiss();
                            }
                        });
                    }
                    Button btnCancel = (Button) dialog.findViewById(ResourceIds.btnCancel);
                    if (btnCancel != null) {
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                    }
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public final void onCancel(DialogInterface it) {
                            PartialCloseDialog.this.onCancel.invoke();
                        }
                    });

                    // Stored only after wiring is finished, because showError, hideError and the
                    // watcher reach the views through this field.
                    this.dialog = dialog;

                    // The confirmation sound plays just before the dialog appears.
                    SoundManager.instance.playSound(ESoundEvent.CONFIRMATION_ALERT);

                    Dialog shownDialog = this.dialog;
                    if (shownDialog != null) {
                        shownDialog.show();
                    }
                }
            }
        }
    }

    @Override
    public void dismiss() {
        // Uses cancel, so closing from outside also invokes onCancel; with no dialog built it does
        // nothing.
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Only onTextChanged acts; the other two callbacks just reject a null argument.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Intrinsics.checkParameterIsNotNull(s, "s");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Intrinsics.checkParameterIsNotNull(s, "s");
            // Validation runs on every change to the text, so each typed character updates
            // rightCalculatedAmount and the error state.
            final String error = PartialCloseDialog.this.validateInput(s.toString());
            if (error != null) {
                Dialog currentDialog = PartialCloseDialog.this.dialog;
                if (currentDialog != null) {
                    TextView txtError = (TextView) currentDialog.findViewById(ResourceIds.txtError);
                    if (txtError != null) {
                        txtError.setText(error);
                    }
                }
                PartialCloseDialog.this.showError();
            } else {
                // On valid input the title is rebuilt to name the new amount; on an error it keeps
                // the last valid one.
                PartialCloseDialog.this.hideError();
                Dialog currentDialog = PartialCloseDialog.this.dialog;
                if (currentDialog != null) {
                    TextView txtTitle = (TextView) currentDialog.findViewById(ResourceIds.txtTitle);
                    if (txtTitle != null) {
                        txtTitle.setText(PartialCloseDialog.this.buildTitle());
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            Intrinsics.checkParameterIsNotNull(s, "s");
        }
    };


}
