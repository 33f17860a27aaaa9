// Stand-in for QMUI's QMUITipDialog: a plain Dialog with a spinner and/or tip text (Builder) or a given layout (CustomBuilder).
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class QMUITipDialog extends Dialog {

    public QMUITipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        public static final int ICON_TYPE_LOADING = 1;

        private final Context context;
        private int iconType;
        private CharSequence tipWord;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIconType(int iconType) {
            this.iconType = iconType;
            return this;
        }

        public Builder setTipWord(CharSequence tipWord) {
            this.tipWord = tipWord;
            return this;
        }

        public QMUITipDialog create() {
            QMUITipDialog dialog = new QMUITipDialog(context);
            LinearLayout layout = QMUIDialog.column(context);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            // Only the loading type gets an icon in this stub, so QMUI's success, fail and info
            // types show their tip text alone here.
            if (iconType == ICON_TYPE_LOADING) layout.addView(new ProgressBar(context));
            if (tipWord != null) layout.addView(QMUIDialog.text(context, tipWord));
            dialog.setContentView(layout);
            return dialog;
        }
    }

    public static class CustomBuilder {
        private final Context context;
        private int layoutRes;

        public CustomBuilder(Context context) {
            this.context = context;
        }

        public CustomBuilder setContent(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public QMUITipDialog create() {
            QMUITipDialog dialog = new QMUITipDialog(context);
            dialog.setContentView(layoutRes);
            return dialog;
        }
    }
}
