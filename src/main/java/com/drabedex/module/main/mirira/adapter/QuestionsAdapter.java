/*
 * Shows a list of wrongly answered questions. Each row gives the lesson id, the question id and
 * how often the question was missed, with a button that reports the row to a
 * QuestionClickListener. The adapter keeps its own copy of the list, and removeQuestion shrinks it
 * in step with the RecyclerView. Clicks hand over that same list with the row's current adapter
 * position, so the receiver can index into it.
 */
package com.drabedex.module.main.mirira.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.module.common.bean.QuestionsBean;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.main.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionsAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Filled by copying elements in the constructor, so removals here don't touch the caller's
     * list and the caller's changes don't reach here.
     */
    private List<QuestionsBean> questions = new ArrayList<>();

    public QuestionsAdapter(Context context, List<QuestionsBean> questions) {
        this.context = context;
        this.questions.clear();
        this.questions.addAll(questions);
    }

    private QuestionClickListener listener;

    public void setListener(QuestionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Counts the internal copy, so it drops by one after each removeQuestion.
        return this.questions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int view) {
        // The second argument is RecyclerView's view type; createQuestionHolder receives it under
        // the name position, and every row inflates the same layout regardless.
        return createQuestionHolder(parent, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds QuestionViewHolder.
        bindQuestion((QuestionViewHolder) holder, position);
    }

    public QuestionViewHolder createQuestionHolder(ViewGroup parent, int position) {
        QuestionViewHolder viewholder = null;
        View mView = LayoutInflater.from(context).inflate(R.layout.modify_qs_list_item, parent, false);
        viewholder = new QuestionViewHolder(mView);
        return viewholder;
    }

    /**
     * The click sends the row's current adapter position, so it stays correct after removeQuestion.
     */
    public void bindQuestion(QuestionViewHolder holder, int position) {
        holder.dotView.setImageResource(R.drawable.cutiji_hsyd);
        // Numbers come straight from the bean: qs_classid 3 shows 第3课, qs_qid 7 shows 第7题 and
        // wrong_number 2 shows 错2次.
        holder.classText.setText("第" + questions.get(position).getQs_classid() + "课");
        holder.questionText.setText("第" + questions.get(position).getQs_qid() + "题");
        holder.wrongNumText.setText("错" + questions.get(position).getWrong_number() + "次");

        holder.classText.setTypeface(AppUtils.loadYuantiFont(context));
        holder.questionText.setTypeface(AppUtils.loadYuantiFont(context));
        holder.wrongNumText.setTypeface(AppUtils.loadYuantiFont(context));

        holder.buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = holder.getAdapterPosition();
                // getAdapterPosition returns NO_POSITION for a row that is removed or not yet laid
                // out, and such clicks are ignored.
                if (listener != null && currentPosition != RecyclerView.NO_POSITION) {
                    listener.onQuestionClick(questions, currentPosition);
                }
            }
        });
    }

    /**
     * Caches the row's three texts, dot image and action button for bindQuestion.
     */
    public class QuestionViewHolder extends RecyclerView.ViewHolder {
        private ImageView dotView;
        private ImageView buttonView;
        public TextView wrongNumText;
        public TextView classText;
        public TextView questionText;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            wrongNumText = (TextView) itemView.findViewById(R.id.modify_qs_item_wrong_num);
            classText = (TextView) itemView.findViewById(R.id.modify_qs_item_class);
            questionText = (TextView) itemView.findViewById(R.id.modify_qs_item_qs);
            dotView = (ImageView) itemView.findViewById(R.id.modify_qs_item_dot);
            buttonView = (ImageView) itemView.findViewById(R.id.modify_qs_item_btn);
        }
    }

    /**
     * This notifies only the removal and does not rebind later rows; clicks read the current
     * adapter position.
     */
    public void removeQuestion(int position) {
        // The item is removed from the internal copy before the notify, so getItemCount already
        // matches when RecyclerView asks; an out-of-range position makes remove throw
        // IndexOutOfBoundsException.
        questions.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The list passed is the adapter's own list object, not a copy.
     */
    public interface QuestionClickListener {
        public void onQuestionClick(List<QuestionsBean> questions, int position);
    }
}
