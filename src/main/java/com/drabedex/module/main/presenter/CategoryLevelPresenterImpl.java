/*
 * Loads the levels of a category from a HomeRepository and hands them to a CategoryLevelView. A
 * non-empty list is first cached per category through UserUtils.saveCategoryLeves. An optional
 * progress dialog opens in showProgress when the loading flag is set, and closes only in the
 * callback's onFinish. onSuccess, onError and onStart each finish by calling view.onLoadFinished,
 * so the view's loading state ends on every reported outcome.
 */
package com.drabedex.module.main.presenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drabedex.module.common.bean.CategoryLeveEntity;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.home.HomeDataApi;
import com.drabedex.module.main.account.remote.HomeRepository;

import java.util.List;

public class CategoryLevelPresenterImpl implements CategoryLevelContract.CategoryLevelPresenter {

    private Context context;
    private CategoryLevelContract.CategoryLevelView view;
    private HomeDataApi model;
    private boolean loading = false;
    private ProgressDialog progressDialog;
    private int loadingMessageRes = R.string.loading;

    public CategoryLevelPresenterImpl(Context context, CategoryLevelContract.CategoryLevelView view) {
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
    public void loadCategoryLevels(final int categoryId) {
        showProgress();
        model.loadCategoryLevels(categoryId, new HomeDataApi.CategoryLevelCallback() {
            @Override
            public void onSuccess(List<CategoryLeveEntity> list) {
                // Null or empty replies are not saved, but they still reach showCategoryLevels
                // unchanged.
                if(list!=null&&list.size()>0){
                    UserUtils.saveCategoryLeves(categoryId,list);
                }
                view.showCategoryLevels(list);
                view.onLoadFinished();
            }

            @Override
            public void onError(String error) {
                view.showError(error);
                view.onLoadFinished();
            }

            @Override
            public void onStart() {
                // onStart is treated as a failure: a fixed network-error text goes to showError.
                view.showError("网络异常...");
                view.onLoadFinished();

            }

            @Override
            public void onFinish() {
                // The only place the dialog is dismissed; it closes only if the model calls
                // onFinish and loading is still true.
                if (progressDialog != null && progressDialog.isShowing()&&loading)
                    progressDialog.dismiss();
            }
        });
    }

    @Override
    public void perform() {

    }
}
