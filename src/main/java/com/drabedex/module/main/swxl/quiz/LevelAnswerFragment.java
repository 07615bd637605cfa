/*
 * Runs a memory quiz level. Each question first shows up to six content items while a ten-second
 * countdown runs, then hides them and shows up to ten options that the player must tap in the
 * answer's order. onActivityCreated copies the questions from the argument bundle, shows the first
 * one and starts a running seconds clock, and showQuestion switches between the memorising and
 * answering layouts according to isRevealed. Option taps build userAnswer, which is compared with
 * the answer list, and results go through showResultThenNext, whose delayed runnable moves to the
 * next question, updates the stars or opens the results. One Handler carries every timer, and
 * onDestroy removes those callbacks.
 */
package com.drabedex.module.main.swxl.quiz;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cloud.videoplayer.MusicPlayerUtils;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.bean.CheckLeveEntity;
import com.drabedex.module.common.bean.LeveAnswerData;
import com.drabedex.module.common.bean.QuestionLeveEntity;
import com.drabedex.module.common.dialog.CustomDialog;
import com.drabedex.module.common.util.SoundEffectPlayer;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.util.ResultNavigator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 答题游戏10：先记住题目内容，倒计时结束后按顺序选出答案
 */
public class LevelAnswerFragment extends BaseFragment {

  private FrameLayout contentLayout;
  private LinearLayout option10Layout;
  private LinearLayout option8Layout;

  private TextView audioText;
  private ImageView audioButton;

  /**
   * Content views in on-screen order; slot i holds content item i while memorising and, once
   * answering, the option number placed at answer position i.
   */
  private List<TextView> contentViews = new ArrayList<>();
  private TextView contentText1;
  private TextView contentText2;
  private TextView contentText3;
  private TextView contentText4;
  private TextView contentText5;
  private TextView contentText6;

  /**
   * Option views in order; the listener built with index i is attached to entry i, so a tap's
   * index selects both its label and the answer key it is checked against.
   */
  private List<TextView> optionViews = new ArrayList<>();
  private TextView optionText1;
  private TextView optionText2;
  private TextView optionText3;
  private TextView optionText4;
  private TextView optionText5;
  private TextView optionText6;
  private TextView optionText7;
  private TextView optionText8;
  private TextView optionText9;
  private TextView optionText10;

  private ImageView star1;
  private ImageView star2;
  private ImageView star3;
  private ImageView star4;
  private ImageView star5;

  private TextView timeText;

  /**
   * Read in onCreate from the "data" argument; onActivityCreated uses it only if it has a
   * checkpoint and a non-empty question list.
   */
  private LeveAnswerData levelData;
  private List<QuestionLeveEntity> questionList = new ArrayList<>();
  private CheckLeveEntity checkpoint = null;
  private int questionCount = 0;
  /**
   * Position in questionList of the current question; nextQuestionRunnable increments it after
   * each correct question and opens the results when it reaches questionCount.
   */
  private int questionIndex = 0;

  private String audioUrl = null;
  List<String> contentList = new ArrayList<>();
  /**
   * Answer keys as strings of option indexes in the required tap order, e.g. "3", "1", "5".
   */
  List<String> answerList = new ArrayList<>();

  public static LevelAnswerFragment newInstance(LeveAnswerData data) {
    LevelAnswerFragment fragment = new LevelAnswerFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("data", data);
    fragment.setArguments(bundle);
    return fragment;
  }

  public int getLayoutId() {
    return R.layout.fragment_game10;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Precondition: the fragment was built by newInstance, so the arguments hold the level under
    // "data".
    levelData = (LeveAnswerData) getArguments().getSerializable("data");
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(getLayoutId(), container, false);
    this.initViews(root);
    return root;
  }

  @Override public void onDestroy() {
    super.onDestroy();

    // timerRunnable reposts itself every second and the others are delayed posts, so removing them
    // stops work against views and an activity that are gone.
    handler.removeCallbacks(nextQuestionRunnable);
    handler.removeCallbacks(timerRunnable);
    handler.removeCallbacks(countdownRunnable);
    handler.removeCallbacks(dismissDialogRunnable);
  }

  protected void initViews(View root) {
    contentLayout = (FrameLayout) root.findViewById(R.id.fl_content);
    option10Layout = (LinearLayout) root.findViewById(R.id.layout_option10_txt2);
    option8Layout = (LinearLayout) root.findViewById(R.id.layout_option8_txt);
    audioText = (TextView) root.findViewById(R.id.tv_audio_txt);
    contentViews.clear();
    contentText1 = (TextView) root.findViewById(R.id.tv_content81);
    contentViews.add(contentText1);
    contentText2 = (TextView) root.findViewById(R.id.tv_content82);
    contentViews.add(contentText2);
    contentText3 = (TextView) root.findViewById(R.id.tv_content83);
    contentViews.add(contentText3);
    contentText4 = (TextView) root.findViewById(R.id.tv_content84);
    contentViews.add(contentText4);
    contentText5 = (TextView) root.findViewById(R.id.tv_content85);
    contentViews.add(contentText5);
    contentText6 = (TextView) root.findViewById(R.id.tv_content86);
    contentViews.add(contentText6);
    optionViews.clear();
    optionText1 = (TextView) root.findViewById(R.id.tv_option81);
    optionViews.add(optionText1);
    optionText2 = (TextView) root.findViewById(R.id.tv_option82);
    optionViews.add(optionText2);
    optionText3 = (TextView) root.findViewById(R.id.tv_option83);
    optionViews.add(optionText3);
    optionText4 = (TextView) root.findViewById(R.id.tv_option84);
    optionViews.add(optionText4);
    optionText5 = (TextView) root.findViewById(R.id.tv_option85);
    optionViews.add(optionText5);
    optionText6 = (TextView) root.findViewById(R.id.tv_option86);
    optionViews.add(optionText6);
    optionText7 = (TextView) root.findViewById(R.id.tv_option87);
    optionViews.add(optionText7);
    optionText8 = (TextView) root.findViewById(R.id.tv_option88);
    optionViews.add(optionText8);
    optionText9 = (TextView) root.findViewById(R.id.tv_option89);
    optionViews.add(optionText9);
    optionText10 = (TextView) root.findViewById(R.id.tv_option90);
    optionViews.add(optionText10);
    audioButton = (ImageView) root.findViewById(R.id.iv_btn_audio);
    star1 = (ImageView) root.findViewById(R.id.iv_star1);
    star2 = (ImageView) root.findViewById(R.id.iv_star2);
    star3 = (ImageView) root.findViewById(R.id.iv_star3);
    star4 = (ImageView) root.findViewById(R.id.iv_star4);
    star5 = (ImageView) root.findViewById(R.id.iv_star5);
    timeText = (TextView) root.findViewById(R.id.tv_time);

    // Replays whichever audio showQuestion last stored; taps do nothing before one is set.
    audioButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (!StringUtils.isEmpty(audioUrl)) {
          MusicPlayerUtils.startMusic(getActivity(), audioUrl);
        }
      }
    });
    optionText1.setOnClickListener(new OptionClickListener(0));
    optionText2.setOnClickListener(new OptionClickListener(1));
    optionText3.setOnClickListener(new OptionClickListener(2));
    optionText4.setOnClickListener(new OptionClickListener(3));
    optionText5.setOnClickListener(new OptionClickListener(4));
    optionText6.setOnClickListener(new OptionClickListener(5));
    optionText7.setOnClickListener(new OptionClickListener(6));
    optionText8.setOnClickListener(new OptionClickListener(7));
    optionText9.setOnClickListener(new OptionClickListener(8));
    optionText10.setOnClickListener(new OptionClickListener(9));
    // Tapping the content area ends memorising early with the same steps countdownRunnable takes
    // at tick 10: stop the countdown, blank the content views with the answer background, mark the
    // question revealed and redraw it with options.
    contentLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (memorising) {
          memorising = false;
          elapsedTicks = 0;
          handler.removeCallbacks(countdownRunnable);
          isRevealed = true;
          for (TextView contentView : contentViews) {
            contentView.setText("");
            contentView.setBackgroundResource(R.drawable.bg_answer_leve_content8_txt2);
          }
          QuestionLeveEntity q = questionList.get(questionIndex);
          showQuestion(q);
        }
      }
    });

    // Same early reveal as above, for taps on the layout that is visible only while memorising.
    option8Layout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (memorising) {
          memorising = false;
          elapsedTicks = 0;
          handler.removeCallbacks(countdownRunnable);
          isRevealed = true;
          for (TextView contentView : contentViews) {
            contentView.setText("");
            contentView.setBackgroundResource(R.drawable.bg_answer_leve_content8_txt2);
          }
          QuestionLeveEntity q = questionList.get(questionIndex);
          showQuestion(q);
        }
      }
    });
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    List<QuestionLeveEntity> qs = levelData.getQuestion_list();
    CheckLeveEntity checkpont = levelData.getCheckpoint();
    // With no checkpoint or an empty list nothing is shown and neither timer starts.
    if (checkpont != null && qs != null && qs.size() > 0) {
      checkpoint = checkpont;
      questionList.clear();
      questionList.addAll(qs);
      questionCount = qs.size();
      questionIndex = 0;
      showQuestion(qs.get(questionIndex));
      // Removing before posting keeps a single clock chain if this method runs again.
      handler.removeCallbacks(timerRunnable);
      handler.post(timerRunnable);
    }
  }

  private void showQuestion(QuestionLeveEntity question) {
    // 播放题目音频
    if (checkpoint != null) {
      // The first tip's text stays on screen in both phases; only the audio switches to the second
      // tip after the reveal, so tips_audio needs two entries by then.
      audioUrl = checkpoint.getTips_audio().get(0).getAudio();
      audioText.setText(checkpoint.getTips_audio().get(0).getText());
      if (isRevealed) {
        audioUrl = checkpoint.getTips_audio().get(1).getAudio();
      }
      MusicPlayerUtils.startMusic(getActivity(), audioUrl);
    }
    //题目内容
    if (question.getContent() != null) {
      contentList.clear();
      contentList.addAll(question.getContent());
    }
    //题目选项
    if (question.getOption() != null) {
      // Each option lands in the same-index view, so a question may have at most ten options;
      // views beyond the option count keep their earlier text.
      for (int i = 0; i < question.getOption().size(); i++) {
        optionViews.get(i).setText(question.getOption().get(i));
      }
    }
    //题目答案
    if (question.getAnswer() != null) {
      answerList.clear();
      answerList.addAll(question.getAnswer());
    }

    // While memorising, options cannot be picked and the countdown restarts
    // from zero.
    if (!isRevealed) {
      memorising = true;
      option10Layout.setVisibility(View.GONE);
      option8Layout.setVisibility(View.VISIBLE);
      // At most six content items fit the content views; they are drawn white, and correct picks
      // later redraw their slot in black.
      for (int i = 0; i < contentList.size(); i++) {
        contentViews.get(i).setTextColor(getActivity().getResources().getColor(R.color.white));
        contentViews.get(i).setText(contentList.get(i));
      }

      // Starting at zero with an immediate post gives ten one-second ticks before the reveal.
      elapsedTicks = 0;
      handler.removeCallbacks(countdownRunnable);
      handler.post(countdownRunnable);
    } else {
      // Stopping the countdown here matters when the reveal came from a tap rather than from the
      // countdown itself.
      memorising = false;
      handler.removeCallbacks(countdownRunnable);
      option10Layout.setVisibility(View.VISIBLE);
      option8Layout.setVisibility(View.GONE);
    }
  }

  /**
   * Click handler for one option, holding that option's index; the whole check runs inside a try
   * block that only prints an exception.
   */
  private class OptionClickListener implements View.OnClickListener {

    private int optionIndex = 0;

    public OptionClickListener(int index) {
      optionIndex = index;
    }

    @Override public void onClick(View v) {
      try {
        //题目内容显示期间不能作答
        if (memorising) {
          return;
        }

        //答案
        if (answerList != null && answerList.size() > 0) {
          // One pass over the keys both tests whether this option belongs to the answer and joins
          // the keys into "3,1,5," for the positional comparison below.
          boolean inAnswer = false;
          String answer = "";
          Iterator<String> iterator = answerList.iterator();
          while (iterator.hasNext()) {
            String key = iterator.next();
            answer += key + ",";
            int i = StringUtils.toInt(key);
            if (optionIndex == i) {
              inAnswer = true;
            }
          }
          if (inAnswer) {
            String selAnswer = optionIndex + "";
            // A pick already in userAnswer is ignored with no dialog, which covers repeated taps
            // on an option already placed.
            if (!userAnswer.contains(selAnswer)) {
              userAnswer += selAnswer + ",";
              // Splitting drops the trailing empty piece, so "3,1,5," gives three entries and "3,"
              // gives one.
              String[] a_array = answer.substring(0, answer.length()).split(",");
              String[] u_array = userAnswer.substring(0, userAnswer.length()).split(",");
              int position = 0;
              //判定答案
              boolean matched = false;
              // Each earlier pick was checked when made, so matched ends as the test of the newest
              // pick against the key at its position. With answer 3,1,5, picks 3 then 5 give
              // ["3","5"], and "1" against "5" is false.
              for (int index = 0; index < u_array.length; index++) {
                matched = a_array[index].equals(u_array[index]);
                if (matched) {
                  // When the newest pick matched, position is its index, the content slot that
                  // receives it.
                  position = index;
                }
              }
              if (matched) {
                //成功
                //修改选项
                contentViews.get(position).setTextColor(getActivity().getResources().getColor(R.color.black));
                contentViews.get(position).setText(optionIndex + "");
                optionViews.get(optionIndex).setText("");
                //成功
                //最后一个选项，答题完整
                if (u_array.length == answerList.size()) {
                  showResultThenNext(1);
                }
              } else {
                //失败
                //最后一个选项部匹配
                //重新答题
                userAnswer = "";
                if (u_array.length > 1) {
                  for (int index = 0; index < u_array.length - 1; index++) {
                    userAnswer += u_array[index] + ",";
                  }
                }
                showResultThenNext(0);
              }
            }
          } else {
            // An option outside the answer only shows the wrong dialog; userAnswer is left as it
            // was.
            showResultThenNext(0);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * isRevealed is true when the content is hidden and the options are shown. memorising is true
   * when the content is on show and options cannot be picked yet.
   */
  private boolean isRevealed = false;
  private boolean memorising = true;
  private CustomDialog dialog;
  private int resultType = 0;         //1:成功，0:失败
  /**
   * False from the moment a result dialog is shown until its runnable runs, blocking a second
   * result dialog.
   */
  private boolean answerEnabled = true;
  /**
   * Placed option indexes, comma-joined in tap order with a trailing comma, e.g. "3,1,".
   */
  private String userAnswer = "";
  private int elapsedTicks = 0;

  /**
   * Delayed end of showResultOnly: re-enables results, dismisses the dialog unless the activity is
   * finishing, and refreshes the stars after a correct result without changing the question.
   */
  private Runnable dismissDialogRunnable = new Runnable() {
    @Override public void run() {
      answerEnabled = true;
      if (!getActivity().isFinishing() && dialog != null) {
        dialog.dismiss();
      }
      if (resultType == 1) {
        updateStars();
      }
    }
  };

  /**
   * Runs once per second while memorising. The first run is posted at once, so ticks reach 10
   * after about ten seconds and the eleventh run reveals the question.
   */
  private Runnable countdownRunnable = new Runnable() {
    @Override public void run() {
      if (elapsedTicks == 10) {
        elapsedTicks = 0;
        isRevealed = true;
        handler.removeCallbacks(countdownRunnable);
        for (TextView contentView : contentViews) {
          contentView.setText("");
          contentView.setBackgroundResource(R.drawable.bg_answer_leve_content8_txt2);
        }
        // 展示题目
        QuestionLeveEntity q = questionList.get(questionIndex);
        showQuestion(q);
      } else {
        handler.postDelayed(countdownRunnable, 1000);
        elapsedTicks = elapsedTicks + 1;
      }
    }
  };

  /**
   * Delayed end of showResultThenNext. A wrong result only closes the dialog so the player can
   * keep picking; a correct one advances to the next question or to the results.
   */
  private Runnable nextQuestionRunnable = new Runnable() {
    @Override public void run() {
      answerEnabled = true;
      if (!getActivity().isFinishing() && dialog != null) {
        dialog.dismiss();
      }
      if (resultType == 1) {
        questionIndex++;
        if (questionIndex == questionCount) {
          goToResult();
        } else {
          elapsedTicks = 0;
          handler.removeCallbacks(countdownRunnable);
          // isRevealed false makes showQuestion enter memorising again, and the content
          // backgrounds return to the memorising style set before the reveal.
          isRevealed = false;
          for (TextView contentView : contentViews) {
            contentView.setBackgroundResource(R.drawable.bg_answer_leve_content8_txt);
          }
          userAnswer = "";
          QuestionLeveEntity q = questionList.get(questionIndex);
          showQuestion(q);
        }
        // Runs after the increment, so finishing the first question gives one yellow and one grey
        // star; after the last question it runs after goToResult.
        updateStars();
      }
    }
  };

  /**
   * Shows the right or wrong dialog and schedules nextQuestionRunnable. The guard drops calls
   * while a dialog is already pending; a correct result replaces a pending one instead of being lost.
   */
  private void showResultThenNext(int type) {
    // e.g. a wrong dialog from an earlier tap is still up when the final correct pick arrives: its
    // pending runnable is removed and its dialog dismissed so the success is shown and counted.
    if (!answerEnabled && type == 1) {
      handler.removeCallbacks(nextQuestionRunnable);
      if (dialog != null) {
        dialog.dismiss();
      }
      answerEnabled = true;
    }
    if (!answerEnabled) {
      return;
    }
    resultType = type;
    answerEnabled = false;
    // Posted before the dialog is built, so the 1.5 s delay covers the dialog's display.
    handler.postDelayed(nextQuestionRunnable, 1500);
    this.dialog = CustomDialog.applyWindowAttributes();
    if (resultType == 1) {
      SoundEffectPlayer.playRightSound();
      this.dialog.setLayoutRes(R.layout.dialog_leve_answer_right);
    } else {
      SoundEffectPlayer.playWrongSound();
      this.dialog.setLayoutRes(R.layout.dialog_leve_answer_wrong);
    }
    this.dialog.setDimAmount(0.7f)
        .setCancelable2(false)
        .setAnimStyle(R.style.DialogAnimation)
        .showIn(getChildFragmentManager());
  }

  /**
   * Same dialog as showResultThenNext, but it schedules dismissDialogRunnable, which never changes
   * the question.
   */
  private void showResultOnly(int type) {
    if (!answerEnabled) {
      return;
    }
    resultType = type;
    answerEnabled = false;
    handler.postDelayed(dismissDialogRunnable, 1500);
    this.dialog = CustomDialog.applyWindowAttributes();
    if (resultType == 1) {
      SoundEffectPlayer.playRightSound();
      this.dialog.setLayoutRes(R.layout.dialog_leve_answer_right);
    } else {
      SoundEffectPlayer.playWrongSound();
      this.dialog.setLayoutRes(R.layout.dialog_leve_answer_wrong);
    }
    this.dialog.setDimAmount(0.7f)
        .setCancelable2(false)
        .setAnimStyle(R.style.DialogAnimation)
        .showIn(getChildFragmentManager());
  }

  /**
   * The first questionIndex stars turn yellow, the next one grey and the rest white; at 5 all are
   * yellow, and 0 or values above 5 leave the stars unchanged. Example: 3 gives yellow, yellow,
   * yellow, grey, white.
   */
  private void updateStars() {
    if (questionIndex == 5) {
      //都是黄色
      star1.setImageResource(R.drawable.icon_answer_sing_yellow);
      star2.setImageResource(R.drawable.icon_answer_sing_yellow);
      star3.setImageResource(R.drawable.icon_answer_sing_yellow);
      star4.setImageResource(R.drawable.icon_answer_sing_yellow);
      star5.setImageResource(R.drawable.icon_answer_sing_yellow);
    } else if (questionIndex == 4) {
      star1.setImageResource(R.drawable.icon_answer_sing_yellow);
      star2.setImageResource(R.drawable.icon_answer_sing_yellow);
      star3.setImageResource(R.drawable.icon_answer_sing_yellow);
      star4.setImageResource(R.drawable.icon_answer_sing_yellow);
      star5.setImageResource(R.drawable.icon_answer_sing_grey);
    } else if (questionIndex == 3) {
      star1.setImageResource(R.drawable.icon_answer_sing_yellow);
      star2.setImageResource(R.drawable.icon_answer_sing_yellow);
      star3.setImageResource(R.drawable.icon_answer_sing_yellow);
      star4.setImageResource(R.drawable.icon_answer_sing_grey);
      star5.setImageResource(R.drawable.icon_answer_sing_white);
    } else if (questionIndex == 2) {
      star1.setImageResource(R.drawable.icon_answer_sing_yellow);
      star2.setImageResource(R.drawable.icon_answer_sing_yellow);
      star3.setImageResource(R.drawable.icon_answer_sing_grey);
      star4.setImageResource(R.drawable.icon_answer_sing_white);
      star5.setImageResource(R.drawable.icon_answer_sing_white);
    } else if (questionIndex == 1) {
      star1.setImageResource(R.drawable.icon_answer_sing_yellow);
      star2.setImageResource(R.drawable.icon_answer_sing_grey);
      star3.setImageResource(R.drawable.icon_answer_sing_white);
      star4.setImageResource(R.drawable.icon_answer_sing_white);
      star5.setImageResource(R.drawable.icon_answer_sing_white);
    }
  }

  private void goToResult() {
    ResultNavigator.showResult(getActivity(), this);
  }

  /**
   * Bound to the Looper of the thread that builds the fragment; it runs all runnables and handles
   * message 100 from timerRunnable.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(final Message msg) {
      if (msg.what == 100) {
        // formatTime is given milliseconds, hence seconds times 1000.
        timeText.setText(StringUtils.formatTime(seconds * 1000));
      }
    }
  };

  /**
   * Seconds since the first question was shown, counted by timerRunnable and not reset by this
   * class.
   */
  private int seconds;

  private Runnable timerRunnable = new Runnable() {
    @Override public void run() {
      // Reposting first keeps the one-second chain going; the message then refreshes the time
      // label through handleMessage.
      handler.postDelayed(timerRunnable, 1000);
      seconds++;
      handler.sendEmptyMessage(100);
    }
  };
}
