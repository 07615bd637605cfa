/*
 * Fetches the question and answer data for a level from a HomeRepository and passes it to a
 * LevelAnswerView. Non-null data is first cached through UserUtils.saveLevelAnswer. showProgress
 * opens a dialog only when the loading flag is set, and onFinish is the one place it is dismissed.
 * onSuccess, onError and onStart each call view.onLoadFinished after reporting.
 */
package com.drabedex.module.main.presenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drabedex.module.common.bean.LeveAnswerData;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.home.HomeDataApi;
import com.drabedex.module.main.account.remote.HomeRepository;

public class LevelAnswerPresenterImpl implements LevelAnswerContract.LevelAnswerPresenter {

    private Context context;
    private LevelAnswerContract.LevelAnswerView view;
    private HomeDataApi model;
    private boolean loading = false;
    private ProgressDialog progressDialog;
    private int loadingMessageRes = R.string.loading;

    public LevelAnswerPresenterImpl(Context context, LevelAnswerContract.LevelAnswerView view) {
        this.context = context;
        this.view = view;
        this.view.accept(this);
        model = new HomeRepository();
    }

    public int getLoadingMessageRes() {
        return loadingMessageRes;
    }

    public void setLoadingMessageRes(int loadingMessageRes) {
        this.loadingMessageRes = loadingMessageRes;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    private void showProgress() {
        if (loading) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getText(loadingMessageRes));
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            progressDialog.show();
        }
    }

    @Override
    public void loadLevelAnswer(final int levelId) {
        showProgress();
        // The level id goes to loadQuestions, whose callback delivers a single LeveAnswerData
        // object instead of a list.
        model.loadQuestions(levelId, new HomeDataApi.LeveQuestionCallback() {
            @Override
            public void onSuccess(LeveAnswerData data) {
                // Only a null check guards the save, and saveLevelAnswer takes the data alone,
                // without levelId. Null data is still passed on to showLevelAnswer.
                if(data!=null){
                    UserUtils.saveLevelAnswer(data);
                }
                view.showLevelAnswer(data);
                view.onLoadFinished();
            }

            @Override
            public void onError(String error) {
                view.showError(error);
                view.onLoadFinished();
            }

            @Override
            public void onStart() {
                // onStart leads to a fixed network-error message and the end of the load, as
                // onError does.
                view.showError("网络异常...");
                view.onLoadFinished();

            }

            @Override
            public void onFinish() {
                // Dialog closing depends on onFinish being called and loading still being true at
                // that moment.
                if (progressDialog != null && progressDialog.isShowing()&&loading)
                    progressDialog.dismiss();
            }
        });
    }

    @Override
    public void perform() {

    }
}
