/*
 * Loads category groups from a HomeRepository and passes them to a CategoryGroupView, first
 * caching any non-empty list through UserUtils.saveCategoryGroups. showProgress opens a dialog
 * only when the loading flag has been set beforehand. That dialog is closed in the callback's
 * onFinish, not in the individual outcomes. onSuccess, onError and onStart each end with
 * view.onLoadFinished, so the view learns the load is over whichever path ran.
 */
package com.drabedex.module.main.presenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drabedex.module.common.bean.CategoryGroupEntity;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.home.HomeDataApi;
import com.drabedex.module.main.account.remote.HomeRepository;

import java.util.List;

public class CategoryGroupPresenterImpl implements CategoryGroupContract.CategoryGroupPresenter {

    private Context context;
    private CategoryGroupContract.CategoryGroupView view;
    private HomeDataApi model;
    private boolean loading = false;
    private ProgressDialog progressDialog;
    private int loadingMessageRes = R.string.loading;

    public CategoryGroupPresenterImpl(Context context, CategoryGroupContract.CategoryGroupView view) {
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
    public void loadCategoryGroups() {
        showProgress();
        model.loadCategoryGroups(new HomeDataApi.CategoryGroupCallback() {
            @Override
            public void onSuccess(List<CategoryGroupEntity> list) {
                // A null or empty list skips saveCategoryGroups, so this call leaves any earlier
                // cached copy alone. The view still receives the list exactly as returned, null
                // included.
                if(list!=null&&list.size()>0){
                    UserUtils.saveCategoryGroups(list);
                }
                view.showCategoryGroups(list);
                view.onLoadFinished();
            }

            @Override
            public void onError(String error) {
                view.showError(error);
                view.onLoadFinished();
            }

            @Override
            public void onStart() {
                // onStart is reported to the view as a fixed network-error message and ends the
                // load like a failure.
                view.showError("网络异常...");
                view.onLoadFinished();

            }

            @Override
            public void onFinish() {
                // Dismissal happens only here. If the model never calls onFinish, the dialog stays
                // open even after the success or error path has run.
                if (progressDialog != null && progressDialog.isShowing()&&loading)
                    progressDialog.dismiss();
            }
        });
    }

    @Override
    public void perform() {

    }
}
