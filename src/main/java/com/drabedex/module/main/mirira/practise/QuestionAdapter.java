/*
 * Binds a flat list of question groups as RecyclerView tiles, one per entry of questions, with the
 * matching entry of levels deciding which status overlays each tile shows. style (1, 2 or 3) picks
 * the frame and icon drawables and the title size, and the thumbnail is loaded from the entry's
 * background picture. A tap reports the entry's title, position, level number and question count
 * through OnQuestionClickListener. levels is read by the same position as questions, so it needs
 * at least as many entries.
 */
package com.drabedex.module.main.mirira.practise;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.module.common.bean.LevelEntity;
import com.drabedex.module.common.bean.QuestionEntity;
import com.drabedex.module.common.bean.QuestionsBean;
import com.drabedex.module.common.image.ImageLoader2;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.main.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public Context context;

    /**
     * Replaced by the constructor's list, which is kept by reference; the item count follows its
     * size.
     */
    public List<QuestionEntity> questions = new ArrayList<>();
    public int style;
    private OnQuestionClickListener listener;
    private List<LevelEntity> levels = new ArrayList<>();
    public int count;
    public int rank;

    public void setListener(OnQuestionClickListener listener) {
        this.listener = listener;
    }

    /**
     * unpayTime is stored in count and r in style.
     */
    public QuestionAdapter(Context con, int unpayTime, int r, List<QuestionEntity> q,List<LevelEntity> l, int... badge) {
        context = con;
        style = r;
        questions = q;
        levels=l;
        count = unpayTime;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The inflated root must be a RelativeLayout because of the cast.
        RelativeLayout lyLinear = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_anwser_qs_list_item_yuwen_new, parent, false);
        QuestionHolder questionHolder = new QuestionHolder(lyLinear);
        return questionHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only styles 1, 2 and 3 set these three images; any other value leaves whatever the view
        // showed before.
        if (style == 1) {
            ImageLoader2.loadIndexed(context, null, ((QuestionHolder) holder).unpayedIcon, R.drawable.yw_bingdong);
            ImageLoader2.loadIndexed(context, null, ((QuestionHolder) holder).finishIcon, R.drawable.py_wcjb);
            ImageLoader2.loadIndexed(context, null, ((QuestionHolder) holder).background, R.drawable.py_bd);
        } else if (style == 2) {
            ImageLoader2.loadIndexed(context, null, ((QuestionHolder) holder).unpayedIcon, R.drawable.sx_boli);
            ImageLoader2.loadIndexed(context, null, ((QuestionHolder) holder).finishIcon, R.drawable.sx_jb);
            ImageLoader2.loadIndexed(context, null, ((QuestionHolder) holder).background, R.drawable.sx_bd);
        } else if (style == 3) {
            ImageLoader2.loadIndexed(context, null, ((QuestionHolder) holder).unpayedIcon, R.drawable.yy_tenman);
            ImageLoader2.loadIndexed(context, null, ((QuestionHolder) holder).finishIcon, R.drawable.pd_jb);
            ImageLoader2.loadIndexed(context, null, ((QuestionHolder) holder).background, R.drawable.pd_bd);
        }

        // The style is also passed to the thumbnail loader.
        ImageLoader2.loadThumbByType(context, questions.get(position).getClass_background_pic(), ((QuestionHolder) holder).payedIcon, style);
        final List<QuestionsBean> childList=questions.get(position).getQuestions();
        // A level whose isFinished() string equals "1" counts as finished and takes priority over
        // the paid check; every branch sets all four overlays, so a recycled tile is fully reset.
        if (levels.get(position).isFinished().equals("1")){
            ((QuestionHolder) holder).finishIcon.setVisibility(View.VISIBLE);
            ((QuestionHolder) holder).shopIcon.setVisibility(View.GONE);
            ((QuestionHolder) holder).unpayedIcon.setVisibility(View.GONE);
            ((QuestionHolder) holder).lockIcon.setVisibility(View.GONE);
        }else if (levels.get(position).isIfpayed()) {
            ((QuestionHolder) holder).finishIcon.setVisibility(View.GONE);
            ((QuestionHolder) holder).shopIcon.setVisibility(View.GONE);
            ((QuestionHolder) holder).unpayedIcon.setVisibility(View.GONE);
            ((QuestionHolder) holder).lockIcon.setVisibility(View.GONE);
            // A paid level whose entry has a null or empty question list shows only the lock.
            if (childList==null||(childList!=null&&childList.size()==0)){
                ((QuestionHolder) holder).finishIcon.setVisibility(View.GONE);
                ((QuestionHolder) holder).lockIcon.setVisibility(View.VISIBLE);
                ((QuestionHolder) holder).shopIcon.setVisibility(View.GONE);
                ((QuestionHolder) holder).unpayedIcon.setVisibility(View.GONE);
            }
        } else {
            ((QuestionHolder) holder).finishIcon.setVisibility(View.GONE);
            ((QuestionHolder) holder).lockIcon.setVisibility(View.GONE);
            ((QuestionHolder) holder).shopIcon.setVisibility(View.VISIBLE);
            ((QuestionHolder) holder).unpayedIcon.setVisibility(View.VISIBLE);

            // For the first tile only: at position 0 with level number 0 and at least one
            // question, the shop and unpaid overlays are hidden although the level is unpaid; at
            // position 1, or with no questions, both stay visible.
            if ((childList!=null&&childList.size()>0)&&(position == 0&&levels.get(position).getNumber()==0)) {
                ((QuestionHolder) holder).shopIcon.setVisibility(View.GONE);
                ((QuestionHolder) holder).unpayedIcon.setVisibility(View.GONE);
            }
        }

        ((QuestionHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until a listener is set; position is captured at bind time,
                // and the count falls back to 0 for a null or empty question list, while 6
                // questions give qcount 6.
                if (listener != null) {
                    int qcount = 0;
                    if (childList!= null && childList.size() > 0) {
                        qcount = childList.size();
                    }
                    listener.onItemClick(questions.get(position).getClass_title(), position + "",levels.get(position).getNumber(), qcount);
                }
            }
        });
        // setTextSize(float) takes sp, so style 3 gets a 12sp title and every other style 10sp.
        if (style == 3) {
            ((QuestionHolder) holder).title.setTextSize(12);
        } else {
            ((QuestionHolder) holder).title.setTextSize(10);
        }
        ((QuestionHolder) holder).title.setText(questions.get(position).getClass_title());
        ((QuestionHolder) holder).title.setTypeface(AppUtils.loadYuantiFont(context));
    }

    public interface OnQuestionClickListener {
        /**
         * Called with the title, the position as a decimal string, the level's getNumber() and the
         * question count.
         */
        public void onItemClick(String title, String position, int count, int qcount);
    }

    /**
     * Holds the views of one tile, looked up once by id from the inflated layout.
     */
    public class QuestionHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layout;
        public ImageView background;
        public ImageView finishIcon;
        public ImageView payedIcon;
        public ImageView unpayedIcon;
        public ImageView lockIcon;
        public ImageView shopIcon;
        public TextView title;


        public QuestionHolder(View itemView) {
            super(itemView);
            layout = ((RelativeLayout) itemView.findViewById(R.id.guli_anwser_ly));
            background = ((ImageView) itemView.findViewById(R.id.guli_anwser_bg));
            shopIcon = ((ImageView) itemView.findViewById(R.id.guli_anwser_qs_icon_shop));
            payedIcon = ((ImageView) itemView.findViewById(R.id.guli_anwser_qs_icon_payed));
            lockIcon = ((ImageView) itemView.findViewById(R.id.guli_anwser_qs_icon_suo));
            unpayedIcon = ((ImageView) itemView.findViewById(R.id.guli_anwser_qs_icon_unpayed));
            finishIcon = ((ImageView) itemView.findViewById(R.id.guli_anwser_qs_icon_finish));
            title = ((TextView) itemView.findViewById(R.id.guli_anwser_qs_title));

        }
    }

}
