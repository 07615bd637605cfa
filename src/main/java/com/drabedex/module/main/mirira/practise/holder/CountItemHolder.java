/*
 * Renders one level tile inside a grouped list. bind sets a tag icon for the first group on some
 * channels, picks the frame by mode, loads the thumbnail, and chooses the finished, paid or locked
 * overlays from the level entry at childIndex. A tap reports the title, child index, level number
 * and question count to the listener from setListener. That field is read at click time, so
 * setting it after bind still takes effect.
 */
package com.drabedex.module.main.mirira.practise.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.module.common.bean.LevelEntity;
import com.drabedex.module.common.bean.QuestionEntity;
import com.drabedex.module.common.bean.QuestionsBean;
import com.drabedex.module.common.image.ImageLoader2;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.practise.QuestionAdapter;

import java.util.List;

public class CountItemHolder extends RecyclerView.ViewHolder {

    private RelativeLayout layout;
    private ImageView background;
    private ImageView finishIcon;
    private ImageView payedIcon;
    private ImageView lockIcon;
    private ImageView shopIcon;
    private TextView title;
    private View item;
    private QuestionAdapter.OnQuestionClickListener listener;
    private ImageView tagIcon;

    public void setListener(QuestionAdapter.OnQuestionClickListener listener){
        this.listener=listener;

    }

    public CountItemHolder(View itemView) {
        super(itemView);
        item=itemView.findViewById(R.id.guli_anwser_qs_item);
        layout = (RelativeLayout) itemView.findViewById(R.id.guli_anwser_ly);
        background = (ImageView) itemView.findViewById(R.id.guli_anwser_bg);
        shopIcon = (ImageView) itemView.findViewById(R.id.guli_anwser_qs_icon_shop);
        payedIcon = (ImageView) itemView.findViewById(R.id.guli_anwser_qs_icon_payed);
        finishIcon = (ImageView) itemView.findViewById(R.id.guli_anwser_qs_icon_finish);
        lockIcon = (ImageView) itemView.findViewById(R.id.guli_anwser_qs_icon_suo);
        title = (TextView) itemView.findViewById(R.id.guli_anwser_qs_title);
        tagIcon = (ImageView) itemView.findViewById(R.id.iv_bq);

    }

    /**
     * questions and level are the whole group's lists, and only their childIndex entries are used,
     * so each needs more than childIndex entries.
     */
    public void bind(final String positon, final int gposition, final Context context, final int childIndex, final int mode, final List<QuestionEntity> questions, final List<LevelEntity> level) {
        String channel = AppUtils.getChannel(context);
        // Hidden first so a recycled holder drops a tag left from an earlier bind.
        tagIcon.setVisibility(View.GONE);
        // Tags only the first group, and only when the channel string from AppUtils contains "tt_"
        // or "ks_"; child 0 gets icon_mfsk, children 1 to 3 get icon_djxs, and childIndex 4 onward
        // stays untagged.
        if (gposition == 0 && (channel.contains("tt_") || channel.contains("ks_"))) {
            if (childIndex == 0) {
                tagIcon.setVisibility(View.VISIBLE);
                tagIcon.setImageResource(R.drawable.icon_mfsk);
            } else if (childIndex < 4) {
                tagIcon.setVisibility(View.VISIBLE);
                tagIcon.setImageResource(R.drawable.icon_djxs);
            }
        }

        // Any mode other than 1, 2 or 3 leaves these two images as they were.
        if (mode == 1) {
            finishIcon.setImageResource(R.drawable.py_wcjb);
            background.setImageResource(R.drawable.py_bd);
        } else if (mode == 2) {
            finishIcon.setImageResource(R.drawable.sx_jb);
            background.setImageResource(R.drawable.sx_bd);
        } else if (mode == 3) {
            finishIcon.setImageResource(R.drawable.pd_jb);
            background.setImageResource(R.drawable.pd_bd);
        }

        ImageLoader2.loadThumbByType(context, questions.get(childIndex).getClass_background_pic(), payedIcon, mode);
        final List<QuestionsBean> childList=questions.get(childIndex).getQuestions();
        // Each branch sets all three overlays; this layout has no unpaid icon, so an unpaid tile
        // shows the lock together with the shop icon.
        if (level.get(childIndex).isFinished().equals("1")) {
            //完成答题
            Log.e("====tag==", "====00==");
            finishIcon.setVisibility(View.VISIBLE);
            shopIcon.setVisibility(View.GONE);
            lockIcon.setVisibility(View.GONE);
        }else if (level.get(childIndex).isIfpayed()) {
            Log.e("====tag==", "====11==");
            finishIcon.setVisibility(View.GONE);
            shopIcon.setVisibility(View.GONE);
            lockIcon.setVisibility(View.GONE);
            // A paid entry with no questions still shows the lock.
            if (childList==null||(childList!=null&&childList.size()==0)){
                Log.e("====tag==", "====22==");
                finishIcon.setVisibility(View.GONE);
                lockIcon.setVisibility(View.VISIBLE);
                shopIcon.setVisibility(View.GONE);
            }
        } else {
            Log.e("====tag==", "====33==");
            finishIcon.setVisibility(View.GONE);
            lockIcon.setVisibility(View.VISIBLE);
            shopIcon.setVisibility(View.VISIBLE);
            // The first child with level number 0 and at least one question hides the shop icon
            // but keeps the lock visible.
            if ((childList!=null&&childList.size()>0)&&(childIndex == 0&&level.get(childIndex).getNumber()==0)) {
                Log.e("====tag==", "====44==");
                shopIcon.setVisibility(View.GONE);
            }
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int qcount = 0;
                    // qcount is 0 for a null or empty question list, otherwise the list's size.
                    if (childList!= null && childList.size() > 0) {
                        qcount = childList.size();
                    }
                    listener.onItemClick(questions.get(childIndex).getClass_title(), childIndex + "",level.get(childIndex).getNumber(), qcount);
                }
            }
        });

        title.setText(questions.get(childIndex).getClass_title());
        title.setTypeface(AppUtils.loadYuantiFont(context));
    }


    public interface OnItemClickListener {
        // 单击事件点击后的处理
        void onItemClick(String category, int gposition, int childIndex);

    }

}
