/*
 * Loads the songs for a given version through a HomeDataApi backed by HomeRepository and hands
 * them to the song-list view. fetchSongList opens a progress dialog when showProgress is true, and
 * each callback closes that dialog before calling the view. Success also calls hideLoading.
 */
package com.drabedex.module.main.presenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.main.R;

import java.util.List;

public class SongListPresenterImpl implements SongListContract.SongListPresenter {

    private boolean showProgress = false;
    /**
     * Any string resource id; getText reads it each time a dialog is built.
     */
    private int loadingRes = R.string.loading;
    private ProgressDialog progressDialog;
    private Context context;
    private SongListContract.SongListView view;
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

    public SongListPresenterImpl(Context context, SongListContract.SongListView view) {
        this.context = context;
        this.view = view;
        // Runs before homeDataApi is set, so a fetch started from inside accept would find the
        // field null.
        this.view.accept(this);
        this.homeDataApi = new com.drabedex.module.main.account.remote.HomeRepository();
    }

    /**
     * Creates a fresh cancelable dialog per call and overwrites the field, so a callback can
     * dismiss only the newest dialog.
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
    public void fetchSongList(int version) {
        showProgressDialog();
        // version is passed through unchanged; no range check is made here.
        homeDataApi.loadSongsByVersion(version, new com.drabedex.module.main.home.HomeDataApi.SongVersionCallback() {
            @Override
            public void onSuccess(List<SongEntity> songEntityList) {
                // The field is null until a dialog has opened, a cancelled dialog is no longer
                // showing, and showProgress is read at callback time.
                if (null != progressDialog && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                view.showSongList(songEntityList);
                view.hideLoading();
            }

            @Override
            public void onError(String error) {
                if (null != progressDialog && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                // Errors reach the view without a call to hideLoading.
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
