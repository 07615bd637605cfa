/*
 * Hosts each quiz fragment in a bare FragmentActivity built by Robolectric and plays one
 * hand-built level through it, with no server involved. level builds the level data with two tip
 * prompts, question builds each question, and play attaches the fragment and idles the main
 * looper. Checks lean on TestScreens helpers: choose taps a view and checks that the RIGHT or
 * WRONG layout follows, feedback(game) is expected to be 0 when a tap must not count, idleFor
 * advances the clock for timed steps, and assertLevelEnded checks the host.
 */
package com.drabedex.module.main.swxl;

import static com.drabedex.module.TestScreens.assertLevelEnded;
import static com.drabedex.module.TestScreens.choose;
import static com.drabedex.module.TestScreens.feedback;
import static com.drabedex.module.TestScreens.idle;
import static com.drabedex.module.TestScreens.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.drabedex.module.common.bean.CheckLeveEntity;
import com.drabedex.module.common.bean.LeveAnswerData;
import com.drabedex.module.common.bean.QuestionLeveEntity;
import com.drabedex.module.common.bean.TipsAudioEntity;
import com.drabedex.module.main.R;
import com.drabedex.module.main.swxl.quiz.Game8Fragment;
import com.drabedex.module.main.swxl.quiz.LeveAnswerFragment;
import com.drabedex.module.main.swxl.quiz.LevelAnswerFragment;
import com.drabedex.module.main.swxl.quiz.QuizGame4Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The quiz game families whose answer checks differ: memorise-then-choose, keys pressed in a
 * remembered order, a remembered word, and a flashed grid sequence. Each plays a level through
 * its fragment: a wrong answer keeps the question, right answers end in the result.
 */
@RunWith(RobolectricTestRunner.class)
public class SwxlGamesTest {

    /**
     * RIGHT and WRONG are the dialog layouts that choose is told to expect after a tap.
     */
    private static final int RIGHT = R.layout.dialog_leve_answer_right;
    private static final int WRONG = R.layout.dialog_leve_answer_wrong;

    /**
     * host and game are replaced on every play call, and view and tap always read from the game
     * played last.
     */
    private FragmentActivity host;
    private Fragment game;

    private void play(Fragment fragment) {
        // setup drives the activity to resumed, so the fragment can be added at once.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        game = fragment;
        // commitNow adds the fragment synchronously, so its view exists before idle runs its
        // posted work.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
    }

    private View view(int id) {
        // Looks ids up inside the fragment's own view, so they resolve in the game and not in the
        // host.
        return game.getView().findViewById(id);
    }

    private void tap(int id) {
        view(id).performClick();
        idle();
    }

    private static LeveAnswerData level(int cateId, int checkpointId, QuestionLeveEntity... questions) {
        List<TipsAudioEntity> tips = new ArrayList<>();
        // Two tips are always built; memoriseThenChooseShowsOptionsOnlyAfterThePrompt checks that
        // the first one's text is shown at the start.
        for (String text : new String[]{"记住它", "选出来"}) {
            TipsAudioEntity tip = new TipsAudioEntity();
            // The audio address is local; only the tip text is checked.
            tip.setAudio("http://127.0.0.1:1/tip.mp3");
            tip.setText(text);
            tips.add(tip);
        }
        CheckLeveEntity checkpoint = new CheckLeveEntity();
        checkpoint.setCate_id(cateId);
        checkpoint.setCheckpoint_id(checkpointId);
        checkpoint.setTips_audio(tips);
        LeveAnswerData data = new LeveAnswerData();
        data.setCheckpoint(checkpoint);
        // Wrapped in an ArrayList because Arrays.asList returns a fixed-size list backed by the
        // array.
        data.setQuestion_list(new ArrayList<>(Arrays.asList(questions)));
        return data;
    }

    private static QuestionLeveEntity question(List<String> content, List<String> option, List<String> answer) {
        QuestionLeveEntity q = new QuestionLeveEntity();
        q.setContent(new ArrayList<>(content));
        q.setOption(new ArrayList<>(option));
        q.setAnswer(new ArrayList<>(answer));
        return q;
    }

    /**
     * Ten digit keys serve as the options of the key-order game, and each key's index equals its
     * digit.
     */
    private static final List<String> KEYS = Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9");

    @Test
    public void memoriseThenChooseShowsOptionsOnlyAfterThePrompt() {
        // Two questions, so that moving on to the next question and its own prompt can be checked.
        play(QuizGame4Fragment.newInstance(level(4, 28,
                question(Arrays.asList("a.png", "b.png"), Arrays.asList("x.png", "y.png", "z.png"), Arrays.asList("y.png")),
                question(Arrays.asList("c.png", "d.png"), Arrays.asList("p.png", "q.png", "r.png"), Arrays.asList("r.png")))));
        assertEquals("记住它", ((TextView) view(R.id.tv_audio_txt)).getText().toString());
        // The options start hidden, and a tap on one of them now must not count as an answer.
        assertEquals(View.GONE, view(R.id.layout_option3).getVisibility());
        tap(R.id.iv_option32);
        assertEquals("no answer is taken while the prompt shows", 0, feedback(game));

        // Tapping the content ends the prompt and reveals the three options.
        tap(R.id.iv_content);
        assertEquals(View.VISIBLE, view(R.id.layout_option3).getVisibility());
        // The answer y.png is option 2, so iv_option32 is right and iv_option31 is wrong; the
        // wrong tap leaves the question in place.
        choose(null, game, R.id.iv_option31, WRONG);
        choose(null, game, R.id.iv_option32, RIGHT);
        assertEquals("the next question starts with its prompt", View.GONE, view(R.id.layout_option3).getVisibility());
        // 21000 ms is just beyond the 20 s after which the options are expected to appear without
        // a tap.
        idleFor(21000);
        assertEquals("after 20 s the options come by themselves", View.VISIBLE, view(R.id.layout_option3).getVisibility());
        // r.png is the third option, so iv_option33 answers the last question; idleFor(1500)
        // advances the clock before the result is checked.
        tap(R.id.iv_option33);
        idleFor(1500);
        assertLevelEnded(host);
    }

    @Test
    public void keysMustBePressedInTheRememberedOrder() {
        play(LevelAnswerFragment.newInstance(level(4, 37,
                question(Arrays.asList("3", "7"), KEYS, Arrays.asList("3", "7")))));
        // While memorising, the first number, 3, is shown in tv_content81.
        assertEquals("3", ((TextView) view(R.id.tv_content81)).getText().toString());
        tap(R.id.tv_option84);
        assertEquals("keys are locked while the numbers show", 0, feedback(game));

        // After the tap the keypad shows and tv_content81 is cleared, ready to echo pressed keys.
        tap(R.id.fl_content);
        assertEquals(View.VISIBLE, view(R.id.layout_option10_txt2).getVisibility());
        assertEquals("", ((TextView) view(R.id.tv_content81)).getText().toString());
        // Keys run from tv_option81 for 0, so tv_option84 is 3 and tv_option88 is 7; pressing 7
        // first breaks the order.
        choose("7 before 3 is wrong", game, R.id.tv_option88, WRONG);
        // Pressing 3 echoes it into tv_content81 with no feedback, since the sequence is not yet
        // complete.
        tap(R.id.tv_option84);
        assertEquals("3", ((TextView) view(R.id.tv_content81)).getText().toString());
        assertEquals(0, feedback(game));
        choose(null, game, R.id.tv_option88, RIGHT);
        assertLevelEnded(host);
    }

    @Test
    public void rememberedWordIsMatchedByItsText() {
        // The answer string equals the second option, so tv_option52 is right and tv_option51 is
        // wrong.
        play(LeveAnswerFragment.newInstance(level(4, 38,
                question(Arrays.asList("猫", "狗"), Arrays.asList("鱼", "猫", "鸟"), Arrays.asList("猫")))));
        assertEquals("猫", ((TextView) view(R.id.tv_content51)).getText().toString());
        tap(R.id.fl_content);
        // After the tap the remembered content hides and the text options show.
        assertEquals(View.GONE, view(R.id.layout_content8).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.layout_option8_txt2).getVisibility());
        choose(null, game, R.id.tv_option51, WRONG);
        choose(null, game, R.id.tv_option52, RIGHT);
        assertLevelEnded(host);
    }

    @Test
    public void flashedCellsMustBeTappedInTheirOrder() {
        // There are no options; the cells to tap are the content entries, cell 2 and then cell 5.
        play(Game8Fragment.newInstance(level(4, 35,
                question(Arrays.asList("2", "5"), new ArrayList<String>(), Arrays.asList("2", "5")))));
        // At first only the first cell of the sequence shows, while cell 5 is still hidden.
        assertEquals("the first cell flashes", View.VISIBLE, view(R.id.iv_content92).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.iv_content95).getVisibility());
        tap(R.id.fl_content);
        assertEquals(View.VISIBLE, view(R.id.layout_option9_txt2).getVisibility());

        // Cell 9 is not in the sequence and cell 5 comes second, so both taps are wrong before
        // cell 2 is right.
        choose("a cell never flashed is wrong", game, R.id.iv_content99, WRONG);
        choose("a flashed cell out of order is wrong", game, R.id.iv_content95, WRONG);
        choose(null, game, R.id.iv_content92, RIGHT);
        // No AlertDialog has been shown after the first right cell, so the question is still open.
        assertNull("one right cell doesn't end the question", ShadowAlertDialog.getLatestAlertDialog());
        // Tapping cell 5 completes the sequence, and the clock is advanced before the result is
        // checked.
        tap(R.id.iv_content95);
        idleFor(1500);
        assertLevelEnded(host);
    }
}
