/*
 * openResult does the work, and navigate, showResult, openResultPage and open forward to it
 * unchanged. It broadcasts the finish within the app, reads the elapsed time from the fragment's
 * time view, and shows a dialog whose button finishes the activity.
 */
package com.drabedex.module.main.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.drabedex.module.main.ActionConstants;
import com.drabedex.module.main.R;

/**
 * The end of a level: announces the finished game (the answer screen saves the progress) and
 * shows the result with the time taken; its button closes the level.
 */
public class ResultNavigator {

    public static void openResult(final Activity activity, Fragment fragment) {
        // A null or finishing activity gets neither the broadcast nor the dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(ActionConstants.ACTION_GAME_FINISHED);
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
        String time = "";
        // A missing fragment, view or time view leaves the time empty; the message still shows,
        // just without a time.
        View root = fragment != null ? fragment.getView() : null;
        TextView timeView = root != null ? (TextView) root.findViewById(R.id.tv_time) : null;
        if (timeView != null) {
            time = timeView.getText().toString();
        }
        // Not cancelable, so back cannot hide the result, and leaving always goes through the
        // button that finishes the activity.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.swxl_result_title)
                .setMessage(activity.getString(R.string.swxl_result_time, time))
                .setCancelable(false)
                .setPositiveButton(R.string.swxl_result_back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .show();
    }

    public static void navigate(Activity activity, Fragment fragment) {
        openResult(activity, fragment);
    }

    public static void showResult(Activity activity, Fragment fragment) {
        openResult(activity, fragment);
    }

    public static void openResultPage(Activity activity, Fragment fragment) {
        openResult(activity, fragment);
    }

    public static void open(Activity activity, Fragment fragment) {
        openResult(activity, fragment);
    }
}
