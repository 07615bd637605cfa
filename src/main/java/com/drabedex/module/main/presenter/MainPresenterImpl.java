/*
 * Carries out the main screen's requests. Each load method hands an anonymous callback to one of
 * three remote APIs built in the constructor, and that callback forwards the result, or an error
 * string, to the view. One ProgressDialog field is shared by all requests. Only loadFavoriteSongs,
 * redeemCode and loadOrders open it, and only when showProgress is true, while most callbacks
 * dismiss whatever dialog the field holds. Callers that want the dialog must call
 * setShowProgress(true), and optionally setLoadingRes, before starting a request.
 */
package com.drabedex.module.main.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drabedex.module.common.bean.ExchangeCodeEntity;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.main.R;

import java.util.List;

public class MainPresenterImpl implements MainContract.MainPresenter {

    /**
     * Off by default, so no dialog is created unless setShowProgress(true) comes first; the
     * dismiss guards in the callbacks also read it, at callback time.
     */
    private boolean showProgress = false;
    /**
     * String resource id for the dialog text, read by getText each time showProgressDialog builds
     * a dialog, so a change applies from the next request on.
     */
    private int loadingRes = R.string.loading;
    /**
     * Holds only the most recently opened dialog and stays null until the first one opens; the
     * null check in each callback covers requests made while showProgress was false.
     */
    private ProgressDialog progressDialog;
    private Context context;
    private MainContract.MainView view;
    /**
     * The three API fields are set once in the constructor and never replaced.
     */
    private com.drabedex.module.main.home.HomeDataApi homeDataApi;
    private com.drabedex.module.main.home.UserApi userApi;
    private com.drabedex.module.main.home.ShopApi shopApi;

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

    public MainPresenterImpl(Context context, MainContract.MainView view) {
        this.context = context;
        this.view = view;
        // Runs before the API fields are assigned, so anything the view does with the presenter
        // inside accept still sees them as null.
        this.view.accept(this);
        this.homeDataApi = new com.drabedex.module.main.account.remote.HomeRepository();
        this.userApi = new com.drabedex.module.main.account.remote.UserAccountServiceImpl();
        this.shopApi = new com.drabedex.module.main.account.remote.ShopApiImpl();
    }

    /**
     * Does nothing while showProgress is false. Otherwise it builds a fresh cancelable dialog and
     * overwrites the field, so callbacks can dismiss only the newest dialog.
     */
    private void showProgressDialog() {
        if (showProgress) {
            progressDialog = new ProgressDialog(context);
            // getText needs loadingRes to name an existing string resource; an invalid id throws
            // Resources.NotFoundException here.
            progressDialog.setMessage(context.getText(loadingRes));
            // Cancelable, so the user can close the dialog; the isShowing check in the callbacks
            // then skips the dismiss.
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
    public void loadFavoriteSongs() {
        // Opens the dialog, when enabled, before the request so that the callbacks below can close
        // it.
        showProgressDialog();
        // The list comes from loadHotSongs and is shown through showSongsSecondary, not showSongs.
        homeDataApi.loadHotSongs(new com.drabedex.module.main.home.HomeDataApi.HotSongsCallback() {
            @Override
            public void onSuccess(List<SongEntity> hostSongList) {
                // All three conditions are needed: the field is null if no dialog was ever opened,
                // the dialog may already be closed or cancelled, and showProgress is read now
                // rather than when the dialog opened.
                if (null != progressDialog && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                view.showSongsSecondary(hostSongList);
                // hideLoading follows only the success path; onError and onStart report through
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
                // onStart also dismisses the dialog and sends the view a fixed error text through
                // showError.
                view.showError("网络异常...");
            }

        });

    }

    @Override
    public void loadSongs() {
        // Neither this method nor loadSongHistory opens or dismisses the dialog; results go
        // straight to the view.
        homeDataApi.loadCatalogSongs(new com.drabedex.module.main.home.HomeDataApi.CatalogSongsCallback() {

            @Override
            public void onSuccess(List<SongEntity> songEntityList) {
                view.showSongs(songEntityList);
                view.hideLoading();
            }

            @Override
            public void onError(String error) {
                view.showError(error);
            }

            @Override
            public void onStart() {
                view.showError("网络异常...");
            }

        });
    }

    @Override
    public void loadSongHistory() {
        // Results of loadLatestSongs are shown through showFavorites.
        homeDataApi.loadLatestSongs(new com.drabedex.module.main.home.HomeDataApi.LatestSongsCallback() {
            @Override
            public void onSuccess(List<SongEntity> songEntityList) {
                view.showFavorites(songEntityList);
                view.hideLoading();
            }

            @Override
            public void onError(String error) {
                view.showError(error);
            }

            @Override
            public void onStart() {
                view.showError("网络异常...");
            }

        });
    }

    @Override
    public void perform() {

    }

    @Override
    public void playSongs(Activity activity, List<SongEntity> songEntityList) {

    }

    @Override
    public void loadUser(String userId) {
        // Opens no dialog, but its callbacks still dismiss one left open by an earlier request
        // such as loadOrders, because the field is shared.
        userApi.fetchUserProfile(userId, new com.drabedex.module.main.home.UserApi.AvatarCallback() {
            @Override
            public void onSuccess(UserEntity userEntity) {
                if (null != progressDialog && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                view.showUser(userEntity);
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
    public void redeemCode(String token, String userId) {
        showProgressDialog();
        // Passes token and userId through unchanged; the returned list goes to showExchangeCodes.
        shopApi.redeemExchangeCode(token, userId, new com.drabedex.module.main.home.ShopApi.ExchangeCodeCallback() {
            @Override
            public void onSuccess(List<ExchangeCodeEntity> codeList) {
                if (null != progressDialog && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                // Only this success path checks view for null, and it never calls hideLoading.
                if (view != null) {
                    view.showExchangeCodes(codeList);
                }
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
                // onStart here only closes the dialog and reports nothing to the view, unlike the
                // other requests.
                if (null != progressDialog && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
            }

        });
    }

    @Override
    public void loadUserWithCredentials(String userId, String s, String s1) {
        // Only userId reaches changePassword; the callback keeps the two other strings and hands
        // them to showUserWithCredentials with the result.
        userApi.changePassword(userId, new com.drabedex.module.main.home.UserApi.ProfileCallback() {
            @Override
            public void onSuccess(UserEntity userEntity) {
                if (null != progressDialog && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                view.showUserWithCredentials(userEntity, s, s1);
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

    /**
     * Follows loadUser's pattern: no dialog is opened, the shared one is dismissed if it is open,
     * and the user returned by sendVerifyCode goes to showUserInfo.
     */
    @Override
    public void loadUserInfo(String userId) {
        userApi.sendVerifyCode(userId, new com.drabedex.module.main.home.UserApi.LogoutCallback() {
            @Override
            public void onSuccess(UserEntity userEntity) {
                if (null != progressDialog && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                view.showUserInfo(userEntity);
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
    public void loadOrders(String token, String userId) {
        showProgressDialog();
        // Success shows the orders through showOrderHistory rather than showOrders, and both
        // success and error skip the view when it is null.
        shopApi.loadOrders(token, userId, new com.drabedex.module.main.home.ShopApi.OrderListCallback() {
            @Override
            public void onSuccess(List<OrderEntity> orders) {
                if (null != progressDialog && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                if (view != null) {
                    view.showOrderHistory(orders);
                    view.hideLoading();
                }
            }

            @Override
            public void onError(String error) {
                if (null != progressDialog && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                if (view != null) {
                    view.showError(error);
                }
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
    public void loadUserWithAuth(String userId, String s, String s1) {
        // Sends only userId to logout; the two other strings are returned to the view with the
        // result.
        userApi.logout(userId, new com.drabedex.module.main.home.UserApi.VerifyCodeCallback() {
            @Override
            public void onSuccess(UserEntity userEntity) {
                if (null != progressDialog && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                view.showUserWithAuth(userEntity, s, s1);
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
    public void loadUserDetail(String userId) {
        // The user returned by resetPassword goes to showUserDetail; no dialog is opened first.
        userApi.resetPassword(userId, new com.drabedex.module.main.home.UserApi.UserInfoCallback() {
            @Override
            public void onSuccess(UserEntity userEntity) {
                if (null != progressDialog && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                view.showUserDetail(userEntity);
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
    public void loadUserInfoWithAuth(String userId, String s, String s1) {
        // register receives userId only; the two other strings travel unchanged to
        // showUserInfoWithAuth.
        userApi.register(userId, new com.drabedex.module.main.home.UserApi.RegisterCallback() {
            @Override
            public void onSuccess(UserEntity userEntity) {
                if (null != progressDialog && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                view.showUserInfoWithAuth(userEntity, s, s1);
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


}
