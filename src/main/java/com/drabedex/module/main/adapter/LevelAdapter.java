/*
 * Binds a level to a grid cell with its name and image, then sets the lock and iv_bq icons from
 * the current user, the level's vip flag and the game prefs.
 */
package com.drabedex.module.main.adapter;

import android.content.Context;

import com.drabedex.module.common.bean.CategoryLeveEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.GamePrefs;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.common.widget.recyclerview.adapter.BaseRecyclerAdapter;
import com.drabedex.module.common.widget.recyclerview.adapter.BaseViewHolder;
import com.drabedex.module.main.R;

import java.util.List;

public class LevelAdapter extends BaseRecyclerAdapter<CategoryLeveEntity> {

    public LevelAdapter(Context context, List<CategoryLeveEntity> mDatas, int... layout) {
        super(context, mDatas, layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, int position, CategoryLeveEntity item) {
        super.convert(holder, position, item);
        holder.setText(R.id.tv_title, item.getName());
        // Hidden first, so every path below that does not show it leaves it hidden.
        holder.setVisible(R.id.iv_icon_lock,false);
        holder.loadImage(R.id.iv_icon, item.getImage(),R.drawable.red_background_round_image);
        UserEntity userEntity = UserUtils.getCurrentUser();
        boolean isFinished = false;
        if(userEntity!=null){
            isFinished = GamePrefs.isGameFinished(userEntity.getUid(),item.getLeve_id());
            // With a user, the lock can show only when is_vip is not 2 and GamePrefs records the
            // user as praised, and then only for ids 3, 4, 5, 29 and 30.
            if(item.getIs_vip()!=2){
                if(GamePrefs.isGameUserPraised(userEntity.getUid())){
                    if(item.getLeve_id()==3||
                            item.getLeve_id()==4||
                            item.getLeve_id()==5||
                            item.getLeve_id()==29||
                            item.getLeve_id()==30){
                        holder.setVisible(R.id.iv_icon_lock,true);
                    }else{
                        holder.setVisible(R.id.iv_icon_lock,false);
                    }
                }
            }

        }else{

            // With no user the same five ids are locked whatever the vip flag; for example leve_id
            // 4 shows the lock and 6 does not.
            if(item.getLeve_id()==3||
                    item.getLeve_id()==4||
                    item.getLeve_id()==5||
                    item.getLeve_id()==29||
                    item.getLeve_id()==30){
                holder.setVisible(R.id.iv_icon_lock,true);
            }else{
                holder.setVisible(R.id.iv_icon_lock,false);
            }

        }
        if(item.isIs_pass()){
            holder.setVisible(R.id.iv_bq,true);
        }else{
            // Hiding iv_bq needs the level finished both by id and for this user, so with no user
            // isFinished stays false and an unpassed level always shows it.
            if(GamePrefs.isGameFinishedById(item.getLeve_id())&&isFinished){
                holder.setVisible(R.id.iv_bq,false);
            }else{

                holder.setVisible(R.id.iv_bq,true);
            }

        }

    }
}
