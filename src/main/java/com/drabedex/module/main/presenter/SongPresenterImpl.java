/*
 * Fetches the songs for a version through a HomeDataApi built in the constructor and reports them
 * to the song view. It runs the same steps as SongListPresenterImpl but calls showSongs. A
 * progress dialog opens only while showProgress is true, and each callback closes the dialog in
 * the shared field before calling the view.
 */
package com.drabedex.module.main.presenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.main.R;

import java.util.List;

public class SongPresenterImpl implements SongContract.SongPresenter {

    private boolean showProgress = false;
    /**
     * String resource id for the dialog text; it must name an existing string, or getText throws
     * when a dialog is built.
     */
    private int loadingRes = R.string.loading;
    private ProgressDialog progressDialog;
    private Context context;
    private SongContract.SongView view;
    private com.drabedex.module.main.home.HomeDataApi homeDataApi;

    public int getLoadingRes() {
        return loadingRes;
    }

    public void setLoadingRes(int loadingRes) {
        this.loadingRes = loadingRes;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public SongPresenterImpl(Context context, SongContract.SongView view) {
        this.context = context;
        this.view = view;
        // Runs before homeDataApi is assigned, so the view must not call fetchSongs from inside
        // accept.
        this.view.accept(this);
        this.homeDataApi = new com.drabedex.module.main.account.remote.HomeRepository();
    }

    /**
     * Does nothing unless showProgress is true; otherwise it replaces the field with a new
     * cancelable dialog, leaving only the newest one reachable for dismissal.
     */
    private void showProgressDialog() {
        if (showProgress) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getText(loadingRes));
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                }
            });
            progressDialog.show();
        }
    }

    @Override
    public void fetchSongs(int version) {
        //显示加载框
        showProgressDialog();
        // The version goes to loadSongsByVersion as given, with no check here.
        homeDataApi.loadSongsByVersion(version, new com.drabedex.module.main.home.HomeDataApi.SongVersionCallback() {
            @Override
            public void onSuccess(List<SongEntity> songEntityList) {
                // Each guard part is needed: no dialog may have opened, the user may have
                // cancelled it, and showProgress is read at callback time.
                if (null != progressDialog && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                view.showSongs(songEntityList);
                // hideLoading is called only on success; both failure callbacks report through
                // showError alone.
                view.hideLoading();
            }

            @Override
            public void onError(String error) {
                if (null != progressDialog && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                view.showError(error);
            }

            @Override
            public void onStart() {
                if (null != progressDialog && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                view.showError("网络异常...");
            }

        });
    }

    @Override
    public void perform() {

    }

}
