/*
 * Runs under BaseApplication so the local database is set up before UserUtils is called, then
 * replays the screens' own sequences of saves, updates and lookups. The first test walks a user
 * and lesson records from login to logout. The second stores wrong answers across two categories
 * and reads them back filtered and ordered. The third caches a game level's reply twice and
 * reloads it by checkpoint id.
 */
package com.drabedex.module.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drabedex.module.common.base.BaseApplication;
import com.drabedex.module.common.bean.CheckLeveEntity;
import com.drabedex.module.common.bean.LevelEntity;
import com.drabedex.module.common.bean.LeveAnswerData;
import com.drabedex.module.common.bean.QuestionLeveEntity;
import com.drabedex.module.common.bean.QuestionsBean;
import com.drabedex.module.common.bean.TipsAudioEntity;
import com.drabedex.module.common.bean.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The local database as the screens use it through UserUtils, opened by the app's BaseApplication:
 * the stored user and lesson records, the wrong-question lists, and the game-level cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UserUtilsTest {

    @Test
    public void savesFindsUpdatesAndDeletesAsTheScreensDo() {
        // login (MainActivity.showUser): delete-then-save, then read back
        UserEntity user = new UserEntity();
        user.setUid("7");
        user.setPassword("secret");
        user.setVip("0");
        // Delete before save, as at login, and getCurrentUser then finds this uid.
        user.delete();
        user.save();
        assertEquals("7", UserUtils.getCurrentUser().getUid());
        // A vip value of "0" reads as not VIP.
        assertFalse(UserUtils.isVip());

        // a finished lesson (CourseVideoActivity): saved once, then updated in place by its url
        UserUtils.saveLevel(new LevelEntity("1", "a.png", "v1.mp4", true, "0", true, false, 0, 1000L));
        UserUtils.saveLevel(new LevelEntity("1", "b.png", "v2.mp4", false, "0", false, false, 1, 2000L));
        UserUtils.saveLevel(new LevelEntity("1", "a.png", "v1.mp4", true, "1", true, false, 0, 3000L));
        // Both rows saved with first argument "1" come back here; getShuxueLevels finds none of
        // them.
        List<LevelEntity> chinese = UserUtils.getYuwenLevels();
        assertEquals(2, chinese.size());
        assertEquals("v1.mp4", chinese.get(0).getUrl());
        assertTrue(chinese.get(0).isIfpayed());
        assertFalse(chinese.get(1).isIfpayed());
        // Only the v1.mp4 row counts as a record, and it carries 3000, the create time of its
        // latest save.
        List<LevelEntity> finished = UserUtils.getLevelRecords();
        assertEquals(1, finished.size());
        assertEquals(3000L, finished.get(0).getCreate_time());
        assertTrue(UserUtils.getShuxueLevels().isEmpty());

        // profile change (InfoFragment): updateAll writes the set fields into the stored row
        UserEntity current = UserUtils.getCurrentUser();
        current.setBaby_nikename("Xiaoming");
        // After updateAll, both the new nickname and the password stored earlier read back from
        // the same row.
        current.updateAll();
        assertEquals("Xiaoming", UserUtils.getCurrentUser().getBaby_nikename());
        assertEquals("secret", UserUtils.getCurrentUser().getPassword());

        // log out: the user and the orders go
        UserUtils.logout();
        assertNull(UserUtils.getCurrentUser());
        assertFalse(UserUtils.isLoggedIn());
    }

    @Test
    public void wrongQuestionsOfOneSubjectComeNewestFirst() throws InterruptedException {
        UserUtils.saveWrongQuestion(question("yw_1.png", 1, 1, 2));
        // The sleeps give each save its own timestamp, so the newest-first order cannot tie.
        Thread.sleep(5);
        UserUtils.saveWrongQuestion(question("sx_1.png", 1, 2, 1));
        Thread.sleep(5);
        UserUtils.saveWrongQuestion(question("yw_2.png", 2, 1, 0));
        Thread.sleep(5);
        UserUtils.saveWrongQuestion(question("yw_3.png", 3, 1, 1));
        Thread.sleep(5);
        // answered again: the same picture and qid replace the stored row
        UserUtils.saveWrongQuestion(question("yw_1.png", 1, 1, 3));

        // "category_id = ? and wrong_number > ?" ordered by "timestamp desc"
        List<QuestionsBean> chinese = UserUtils.getChineseWrongQuestions();
        // yw_2.png has a wrong count of 0 and is left out by wrong_number > 0. Of the two
        // category-1 rows left, the re-answered yw_1.png is newest.
        assertEquals(2, chinese.size());
        assertEquals("yw_1.png", chinese.get(0).getQs_content_pic());
        assertEquals(3, chinese.get(0).getWrong_number());
        assertEquals("yw_3.png", chinese.get(1).getQs_content_pic());
        assertEquals(1, UserUtils.getMathWrongQuestions().size());
        // getSavedQuestions has no filter and finds four rows, because the repeat save replaced a
        // row rather than adding one.
        assertEquals(4, UserUtils.getSavedQuestions().size());
    }

    @Test
    public void gameLevelCacheKeepsItsListsAndTheServerIds() {
        // fetched twice (LevelAnswerPresenterImpl saves each reply): one copy stays
        UserUtils.saveLevelAnswer(levelReply());
        // Saving the same checkpoint twice keeps one copy, so one tip and one question read back,
        // not two.
        UserUtils.saveLevelAnswer(levelReply());

        LeveAnswerData loaded = UserUtils.loadLevelAnswer(72);
        assertNotNull(loaded);
        // getCheckpoint_id gives 72 although the checkpoint was built with setId, so the id set
        // and the checkpoint id read are the same value.
        assertEquals(72, loaded.getCheckpoint().getCheckpoint_id());
        assertEquals(13, loaded.getCheckpoint().getCate_id());
        assertEquals("Pick the word", loaded.getCheckpoint().getTips_audio().get(0).getText());
        assertEquals(1, loaded.getCheckpoint().getTips_audio().size());
        assertEquals(1, loaded.getQuestion_list().size());
        // The question's list fields come back from the store with their items in order.
        assertEquals(Arrays.asList("sun", "moon"), loaded.getQuestion_list().get(0).getContent());
        assertEquals("sun", loaded.getQuestion_list().get(0).getAnswer().get(0));
        // A checkpoint id never saved loads as null.
        assertNull(UserUtils.loadLevelAnswer(73));
    }

    /** A get_question reply as the server sends it: the checkpoint's id is its checkpoint id. */
    private static LeveAnswerData levelReply() {
        CheckLeveEntity checkpoint = new CheckLeveEntity();
        checkpoint.setId(72);
        checkpoint.setCate_id(13);
        checkpoint.setName("Level 1");
        TipsAudioEntity tip = new TipsAudioEntity();
        tip.setAudio("tip.mp3");
        tip.setText("Pick the word");
        checkpoint.setTips_audio(Collections.singletonList(tip));
        QuestionLeveEntity question = new QuestionLeveEntity();
        question.setCheckpoint_id(72);
        question.setContent(Arrays.asList("sun", "moon"));
        question.setOption(Arrays.asList("sun", "star"));
        question.setAnswer(Collections.singletonList("sun"));
        LeveAnswerData data = new LeveAnswerData();
        data.setCheckpoint(checkpoint);
        data.setQuestion_list(Collections.singletonList(question));
        return data;
    }

    private static QuestionsBean question(String pic, int qid, int category, int wrong) {
        QuestionsBean q = new QuestionsBean();
        q.setQs_content_pic(pic);
        q.setQs_qid(qid);
        q.setCategory_id(category);
        q.setWrong_number(wrong);
        // Correct is "2" when there are wrong answers and "0" otherwise; the subject lists filter
        // on wrong_number.
        q.setCorrect(wrong > 0 ? "2" : "0");
        return q;
    }
}
