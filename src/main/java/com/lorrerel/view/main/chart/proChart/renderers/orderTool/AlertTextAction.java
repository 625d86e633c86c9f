package com.lorrerel.view.main.chart.proChart.renderers.orderTool;

import c.g.a.b_2;
import c.g.b.m;
import c.y;

import com.lorrerel.view.customViews.closedialog.DialogAlert;
import com.lorrerel.view.customViews.closedialog.IDialog;

/**
 * Dialog callback holding the alert text. invoke casts its argument to DialogAlert and sets the
 * message.
 */
final class AlertTextAction extends m implements b_2 {
    final String text;

    AlertTextAction(String text) {
        super(1);
        this.text = text;
    }

    public final void configureDialog(DialogAlert configureDialog) {
        // Supplies the alert's message text
        final class TextProvider extends m implements b_2 {
            TextProvider() {
                super(1);
            }

            public final String getText(IDialog receiver) {
                return AlertTextAction.this.text;
            }

            @Override
            public Object invoke(Object dialog) {
                return getText((IDialog) dialog);
            }
        }
        // The provider ignores the dialog passed in and always returns the stored text.
        configureDialog.message(new TextProvider());
    }

    @Override
    public Object invoke(Object dialog) {
        this.configureDialog((DialogAlert) dialog);
        return y.a;
    }
}
