// Stand-in for QMUI's QMUIDialogAction: an action of a QMUIDialog, shown as a Button that calls its listener with the dialog and its index.
package com.qmuiteam.qmui.widget.dialog;

import android.widget.Button;

public class QMUIDialogAction {
    private final CharSequence text;
    private final ActionListener listener;

    QMUIDialogAction(CharSequence text, ActionListener listener) {
        this.text = text;
        this.listener = listener;
    }

    Button button(final QMUIDialog dialog, final int index) {
        Button button = new Button(dialog.getContext());
        button.setText(text);
        button.setOnClickListener(v -> listener.onClick(dialog, index));
        return button;
    }

    public interface ActionListener {
        void onClick(QMUIDialog dialog, int index);
    }
}
