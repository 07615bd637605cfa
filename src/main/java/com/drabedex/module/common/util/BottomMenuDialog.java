/*
 * Builds a menu dialog that slides in at the bottom of the screen. Builder gathers a title,
 * labelled items with click listeners, a cancel text and a cancel listener into a BuilderParams,
 * and create() turns them into a full-width BottomMenuDialog. create() inflates a layout and adds
 * a title row and one TextView per item to its container, with 1-pixel divider views between them.
 * It picks each row's background shape from the row's position. Setters may be called in any order
 * before create(), and each create() call builds a new dialog from the params gathered so far.
 */
package com.drabedex.module.common.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabedex.module.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出dialog
 */
public class BottomMenuDialog extends Dialog {

    /**
     * Used by Builder.create(), which passes one of two no-title themes depending on the shadow
     * flag; window and content setup happen only in create().
     */
    public BottomMenuDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holder the Builder fills and create() reads. Items keep insertion order, which is the order
     * the rows appear in. cancelText and cancelListener stay null unless set, and create() then
     * keeps the layout's own cancel text and falls back to dismissing.
     */
    public static class BuilderParams {
        private final List<MenuItem> items = new ArrayList<>();
        private Context context;
        private String cancelText;
        private String title;
        private View.OnClickListener cancelListener;
    }

    public static class Builder {

        private final BuilderParams params;
        /**
         * Both default to true. cancelable is applied in create() to back press and outside touch,
         * and shadow picks the theme.
         */
        private boolean cancelable = true;
        private boolean shadow = true;

        public Builder(Context context) {
            params = new BuilderParams();
            params.context = context;
        }

        public Builder setCancelable(boolean b) {
            cancelable = b;
            return this;
        }

        public Builder setShadow(boolean b) {
            shadow = b;
            return this;
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        /**
         * Duplicate labels are allowed, and each becomes its own row. The listener is attached as
         * given, so clicking an item does not dismiss the dialog unless the listener does it.
         */
        public Builder addItem(String label, View.OnClickListener listener) {
            MenuItem item = new MenuItem(label, listener);
            params.items.add(item);
            return this;
        }

        /**
         * The string resource is resolved through the builder's context at the time of this call,
         * not in create().
         */
        public Builder addItem(int labelRes, View.OnClickListener listener) {
            return addItem(params.context.getString(labelRes), listener);
        }

        /**
         * Resolved at once; a later call of either overload replaces the value.
         */
        public Builder setCancelText(int cancelText) {
            params.cancelText = params.context.getString(cancelText);
            return this;
        }

        public Builder setCancelText(String str) {
            params.cancelText = str;
            return this;
        }

        public Builder setCancelListener(View.OnClickListener lis) {
            params.cancelListener = lis;
            return this;
        }

        public BottomMenuDialog create() {
            final BottomMenuDialog dialog = new BottomMenuDialog(params.context,
                    shadow ? R.style.Theme_Light_NoTitle_Dialog : R.style.Theme_Light_NoTitle_NoShadow_Dialog);
            // Window setup comes first. The decor padding is zeroed so that the MATCH_PARENT width
            // spans the window edge to edge, and BOTTOM gravity with the rising animation anchors
            // the menu at the bottom.
            Window dialogWindow = dialog.getWindow();

            dialogWindow.setWindowAnimations(R.style.Animation_Bottom_Rising);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.BOTTOM);

            View view = LayoutInflater.from(params.context).inflate(R.layout.dialog_bottom_menu, null);
            TextView btnCancel = view.findViewById(R.id.btn_cancel);
            ViewGroup layContainer = view.findViewById(R.id.lay_container);

            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and divider lines are full width and 1
            // pixel tall. The same params objects are shared by every row.
            LinearLayout.LayoutParams lpItem = new LinearLayout.LayoutParams(-1, -2);
            LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(-1, 1);

            final float scale = params.context.getResources().getDisplayMetrics().density;
            // The cast applies only to the rounded one-dp value, so the padding is always a whole
            // multiple of 12. For density 2.75, (int)(2.75 + 0.5) = 3 gives 36 px, and density 1.5
            // gives 2 * 12 = 24 px.
            int padding_in_dp = 12;
            // one dp rounded to pixels, then multiplied
            final int padding_in_px = (int) (1 * scale + 0.5f) * padding_in_dp;

            // A null or empty title adds nothing. A title adds a grey header row with the top
            // shape and a divider under it.
            boolean hasTitle = !TextUtils.isEmpty(params.title);
            if (hasTitle) {
                TextView tvTitle = new TextView(params.context);
                tvTitle.setLayoutParams(lpItem);
                tvTitle.setGravity(Gravity.CENTER);
                tvTitle.setTextColor(0xff8f8f8f);
                tvTitle.setText(params.title);
                tvTitle.setTextSize(17.0f);
                tvTitle.setPadding(0, padding_in_px, 0, padding_in_px);
                tvTitle.setBackgroundResource(R.drawable.common_dialog_selection_selector_top);
                layContainer.addView(tvTitle);

                View line = new View(params.context);
                line.setLayoutParams(lpLine);
                line.setBackgroundColor(0xffced2d6);
                layContainer.addView(line);
            }

            for (int i = 0; i < params.items.size(); ++i) {
                MenuItem item = params.items.get(i);
                TextView tvItem = new TextView(params.context);
                tvItem.setLayoutParams(lpItem);
                // With several items, the first gets the top shape, or center when a title already
                // holds the top. The last gets the bottom shape and the rest get center. A lone
                // item always gets the singleton shape, even under a title. Example: a title plus
                // three items gives center, center, bottom.
                int bg = R.drawable.common_dialog_selection_selector_center;
                if (params.items.size() > 1) {
                    if (i == 0) {
                        bg = hasTitle ? R.drawable.common_dialog_selection_selector_center :
                                R.drawable.common_dialog_selection_selector_top;
                    } else if (i == params.items.size() - 1) {
                        bg = R.drawable.common_dialog_selection_selector_bottom;
                    }
                } else if (params.items.size() == 1) {
                    bg = R.drawable.common_dialog_selection_selector_singleton;
                }
                tvItem.setBackgroundResource(bg);

                tvItem.setPadding(0, padding_in_px, 0, padding_in_px);
                tvItem.setGravity(Gravity.CENTER);
                tvItem.setText(item.label);
                tvItem.setTextColor(0xff007aff);
                tvItem.setTextSize(19.0f);
                tvItem.setOnClickListener(item.listener);
                layContainer.addView(tvItem);

                // Dividers go only between items, so n items get n - 1 lines.
                if (i != params.items.size() - 1) {
                    View line = new View(params.context);
                    line.setLayoutParams(lpLine);
                    line.setBackgroundColor(0xffced2d6);
                    layContainer.addView(line);
                }
            }

            // Without cancel text, the button keeps the text from the layout.
            if (!TextUtils.isEmpty(params.cancelText))
                btnCancel.setText(params.cancelText);

            // A custom cancel listener replaces the default dismiss, so it must dismiss the dialog
            // itself if that is wanted.
            if (params.cancelListener != null)
                btnCancel.setOnClickListener(params.cancelListener);
            else
                btnCancel.setOnClickListener(v -> dialog.dismiss());

            dialog.setContentView(view);
            // Outside touch and back press both follow the builder's cancelable flag.
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }

    /**
     * Created only by addItem and read only in create().
     */
    private static class MenuItem {
        public String label;
        public View.OnClickListener listener;

        MenuItem(String label, View.OnClickListener listener) {
            this.label = label;
            this.listener = listener;
        }
    }
}
