/*
 * bind makes a new question every time the dialog is built and keeps its answer in rightAnswer. It
 * puts the right answer and two wrong ones into three buttons at random positions. Any answer
 * dismisses the dialog and reports right or wrong; iv_close dismisses without reporting.
 */
package com.drabedex.module.main.mirira.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.drabedex.module.main.R;

import java.util.Random;

/**
 * The parents' gate: a two-digit sum with three answers to choose from. The
 * listener gets whether the chosen answer was right; the close button leaves without an answer.
 */
public class LockDialog extends PlainDialog {

    private LockResultListener listener;
    private final Random random = new Random();
    private int rightAnswer;

    public void setListener(LockResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_lock;
    }

    @Override
    protected void bind(View view, Dialog dialog) {
        dialog.setCanceledOnTouchOutside(false);

        // Two numbers from 11 to 49: a two-digit sum a parent does at once and a young pupil cannot yet.
        int a = 11 + random.nextInt(39);
        // The sum therefore runs from 22 to 98, always two digits.
        int b = 11 + random.nextInt(39);
        rightAnswer = a + b;
        ((TextView) view.findViewById(R.id.tv_lock_question)).setText(a + " + " + b + " = ?");
        int[] answerIds = {R.id.tv_lock_answer1, R.id.tv_lock_answer2, R.id.tv_lock_answer3};
        int rightIndex = random.nextInt(answerIds.length);
        // wrong1 is the right answer plus or minus 10 and wrong2 is plus or minus 1, so neither
        // equals the right answer or the other. For 23 + 35 = 58, they may be 48 and 59.
        int[] offsets = {-10, 10, -1, 1};
        int wrong1 = rightAnswer + offsets[random.nextInt(2)];
        int wrong2 = rightAnswer + offsets[2 + random.nextInt(2)];
        int[] wrongs = {wrong1, wrong2};
        int w = 0;
        // The wrong values fill the other slots in order. With rightIndex 1, the buttons read 48,
        // 58, 59.
        for (int i = 0; i < answerIds.length; i++) {
            final int value = i == rightIndex ? rightAnswer : wrongs[w++];
            TextView answer = (TextView) view.findViewById(answerIds[i]);
            answer.setText(String.valueOf(value));
            answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        // value is captured per button, so each click compares its own number with
                        // rightAnswer.
                        listener.onResult(value == rightAnswer);
                    }
                }
            });
        }
        closeOn(view, R.id.iv_close);
    }

    public interface LockResultListener {
        void onResult(boolean isRight);
    }
}
