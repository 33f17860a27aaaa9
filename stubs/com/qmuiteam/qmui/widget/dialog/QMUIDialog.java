// Stand-in for QMUI's QMUIDialog (QMUI is served only as 2.x on AndroidX): a plain Dialog showing the title, message and action buttons, or a list of items.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUIDialog extends Dialog {

    public QMUIDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    static LinearLayout column(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        return layout;
    }

    static TextView text(Context context, CharSequence text) {
        TextView view = new TextView(context);
        view.setText(text);
        return view;
    }

    public static class MessageDialogBuilder {
        private final Context context;
        private String title;
        private CharSequence message;
        private final List<QMUIDialogAction> actions = new ArrayList<>();

        public MessageDialogBuilder(Context context) {
            this.context = context;
        }

        public MessageDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public MessageDialogBuilder setTitle(int resId) {
            return setTitle(context.getString(resId));
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public MessageDialogBuilder addAction(CharSequence text, QMUIDialogAction.ActionListener listener) {
            actions.add(new QMUIDialogAction(text, listener));
            return this;
        }

        public MessageDialogBuilder addAction(int textRes, QMUIDialogAction.ActionListener listener) {
            return addAction(context.getString(textRes), listener);
        }

        public QMUIDialog show() {
            QMUIDialog dialog = new QMUIDialog(context);
            LinearLayout layout = column(context);
            if (title != null) layout.addView(text(context, title));
            if (message != null) layout.addView(text(context, message));
            LinearLayout bar = new LinearLayout(context);
            for (int i = 0; i < actions.size(); i++) {
                bar.addView(actions.get(i).button(dialog, i));
            }
            layout.addView(bar);
            dialog.setContentView(layout);
            dialog.show();
            return dialog;
        }
    }

    public static class MenuDialogBuilder {
        private final Context context;
        private CharSequence[] items = new CharSequence[0];
        private DialogInterface.OnClickListener listener;

        public MenuDialogBuilder(Context context) {
            this.context = context;
        }

        public MenuDialogBuilder addItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            // Each call replaces the items set earlier, while QMUI's builder appends them after
            // the items it already has.
            this.items = items;
            this.listener = listener;
            return this;
        }

        public QMUIDialog show() {
            final QMUIDialog dialog = new QMUIDialog(context);
            LinearLayout layout = column(context);
            for (int i = 0; i < items.length; i++) {
                final int which = i;
                TextView item = text(context, items[i]);
                item.setPadding(0, 24, 0, 24);
                item.setOnClickListener(v -> listener.onClick(dialog, which));
                layout.addView(item);
            }
            dialog.setContentView(layout);
            dialog.show();
            return dialog;
        }
    }
}
