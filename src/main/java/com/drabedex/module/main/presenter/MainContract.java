/*
 * Pairs a main-screen view with its presenter. The presenter's load methods start remote requests,
 * and the view gets the results through its show methods, failures through showError and the end
 * of loading through hideLoading. The view receives its presenter through the accept it inherits,
 * which MainPresenterImpl calls from its constructor.
 */
package com.drabedex.module.main.presenter;

import android.app.Activity;

import com.drabedex.module.common.base.Action;
import com.drabedex.module.common.base.ValueConsumer;
import com.drabedex.module.common.bean.ExchangeCodeEntity;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;

import java.util.List;

public interface MainContract {
    interface MainView extends ValueConsumer<MainPresenter> {

        void showSongs(List<SongEntity> songList);

        void showFavorites(List<SongEntity> songList);

        void showError(String error);

        void showUser(UserEntity userEntity);

        /**
         * MainPresenterImpl passes the two strings it was given here unchanged, next to the user
         * the request returned.
         */
        void showUserWithCredentials(UserEntity userEntity, String s, String s1);

        void showUserWithAuth(UserEntity userEntity, String s, String s1);

        void showSongsSecondary(List<SongEntity> songList);

        void showUserInfo(UserEntity userEntity);

        void showOrders(List<OrderEntity> orderList);

        void showUserDetail(UserEntity userEntity);

        void showOrderHistory(List<OrderEntity> orderList);

        /**
         * Gets the list that redeemCode's request returns.
         */
        void showExchangeCodes(List<ExchangeCodeEntity> codeList);

        void showUserInfoWithAuth(UserEntity userEntity, String s, String s1);

        /**
         * MainPresenterImpl calls this only on a successful load, and never after redeemCode.
         */
        void hideLoading();
    }

    interface MainPresenter extends Action {

        void playSongs(Activity activity, List<SongEntity> songEntityList);

        void loadUser(String userId);

        void redeemCode(String token, String userId);

        /**
         * MainPresenterImpl sends only the first string to its remote call; the other two go back
         * to the view with the result.
         */
        void loadUserWithCredentials(String s, String s1, String s2);

        void loadUserInfo(String s);

        void loadOrders(String token, String userId);

        void loadUserWithAuth(String s, String s1, String s2);

        void loadUserDetail(String s);

        void loadFavoriteSongs();

        void loadUserInfoWithAuth(String s, String s1, String s2);

        void loadSongs();

        void loadSongHistory();
    }
}
