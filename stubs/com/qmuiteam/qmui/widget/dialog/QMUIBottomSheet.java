// Stand-in for QMUI's QMUIBottomSheet: a plain Dialog at the bottom of the window with a grid of icon items in two rows and a button.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QMUIBottomSheet extends Dialog {

    /**
     * The sheet appears at once at the bottom, without the slide-up and slide-down animation of
     * QMUI's sheet.
     */
    public QMUIBottomSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public static class BottomGridSheetBuilder {
        private final Context context;
        private final LinearLayout[] rows = new LinearLayout[2];
        private CharSequence buttonText;
        private View.OnClickListener buttonClickListener;
        private OnSheetItemClickListener itemClickListener;

        public BottomGridSheetBuilder(Context context) {
            this.context = context;
            rows[0] = new LinearLayout(context);
            rows[1] = new LinearLayout(context);
        }

        /** style 0 puts the item in the first row, any other value in the second. */
        public BottomGridSheetBuilder addItem(int imageRes, CharSequence text, Object tag, int style) {
            TextView item = new TextView(context);
            item.setText(text);
            item.setTag(tag);
            item.setGravity(Gravity.CENTER);
            item.setCompoundDrawablesWithIntrinsicBounds(0, imageRes, 0, 0);
            // Items split their row's width equally, so a crowded row shrinks each item, while
            // QMUI places each row in a horizontal scroll view.
            rows[style == 0 ? 0 : 1].addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            return this;
        }

        public BottomGridSheetBuilder setButtonText(CharSequence buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public BottomGridSheetBuilder setButtonClickListener(View.OnClickListener listener) {
            this.buttonClickListener = listener;
            return this;
        }

        public BottomGridSheetBuilder setOnSheetItemClickListener(OnSheetItemClickListener listener) {
            this.itemClickListener = listener;
            return this;
        }

        public QMUIBottomSheet build() {
            final QMUIBottomSheet sheet = new QMUIBottomSheet(context);
            LinearLayout layout = QMUIDialog.column(context);
            for (LinearLayout row : rows) {
                if (row.getChildCount() == 0) continue;
                for (int i = 0; i < row.getChildCount(); i++) {
                    row.getChildAt(i).setOnClickListener(v -> {
                        if (itemClickListener != null) itemClickListener.onClick(sheet, v);
                    });
                }
                layout.addView(row);
            }
            if (buttonText != null) {
                Button button = new Button(context);
                button.setText(buttonText);
                button.setOnClickListener(buttonClickListener != null ? buttonClickListener : v -> sheet.dismiss());
                layout.addView(button);
            }
            sheet.setContentView(layout);
            sheet.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return sheet;
        }

        public interface OnSheetItemClickListener {
            void onClick(QMUIBottomSheet dialog, View itemView);
        }
    }
}
