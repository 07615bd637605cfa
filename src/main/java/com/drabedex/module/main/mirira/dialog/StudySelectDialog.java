/*
 * newInstance stores level, title and category as arguments. bind builds the heading from them and
 * wires the study, exercise and close buttons. Study and exercise each dismiss the dialog and then
 * call the matching listener method.
 */
package com.drabedex.module.main.mirira.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabedex.module.main.R;

/**
 * Offers a lesson's two ways in: watch the lesson video or go to its exercises. The screen that
 * shows it decides whether the exercises are open yet.
 */
public class StudySelectDialog extends PlainDialog {

    /**
     * Indexed by category. Index 0, and any value outside 1 to 3, gives no subject.
     */
    private static final String[] SUBJECTS = {"", "拼音", "数学", "拼读"};

    private OnStudySelectListener listener;

    public static StudySelectDialog newInstance(int level, String title, int category) {
        StudySelectDialog dialog = new StudySelectDialog();
        Bundle args = new Bundle();
        args.putInt("level", level);
        args.putString("title", title);
        args.putInt("category", category);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(OnStudySelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_study_select;
    }

    @Override
    protected void bind(View view, final Dialog dialog) {
        int category = getArguments().getInt("category");
        // level is zero-based and shown plus one. Level 2, category 2 and title "加法" read "数学 第3课
        // 加法". Category 5 drops the subject, leaving " 第3课  加法".
        String subject = category > 0 && category < SUBJECTS.length ? SUBJECTS[category] : "";
        ((TextView) view.findViewById(R.id.study_title)).setText(subject + " 第" + (getArguments().getInt("level") + 1) + "课  " + getArguments().getString("title"));
        view.findViewById(R.id.select_study).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    // With no listener, both choices only close the dialog.
                    listener.onStudy();
                }
            }
        });
        view.findViewById(R.id.select_exercise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onExercise();
                }
            }
        });
        // Close dismisses without making a choice.
        closeOn(view, R.id.iv_close);
    }

    public interface OnStudySelectListener {
        void onStudy();

        void onExercise();
    }
}
