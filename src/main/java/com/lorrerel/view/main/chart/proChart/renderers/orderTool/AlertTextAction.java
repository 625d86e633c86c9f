package com.lorrerel.view.main.chart.proChart.renderers.orderTool;

import com.lorrerel.core.models.DialogManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Dialog callback holding the alert text. invoke casts its argument to the dialog's builder and
 * sets the message.
 */
final class AlertTextAction extends Lambda implements Function1 {
    final String text;

    AlertTextAction(String text) {
        super(1);
        this.text = text;
    }

    public final void configureDialog(DialogManager.MessageBuilder builder) {
        // Supplies the alert's message text
        final class TextProvider extends Lambda implements Function0 {
            TextProvider() {
                super(0);
            }

            public final String getText() {
                return AlertTextAction.this.text;
            }

            @Override
            public Object invoke() {
                return getText();
            }
        }
        // The provider always returns the stored text.
        builder.setMessage(new TextProvider());
    }

    @Override
    public Object invoke(Object dialog) {
        this.configureDialog((DialogManager.MessageBuilder) dialog);
        return Unit.INSTANCE;
    }
}
