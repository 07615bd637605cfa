/*
 * Calls HomeRepository through HomeDataApi against the server from TestScreens and checks both
 * what reaches each callback and what the server logged. Events records callbacks in order as
 * short strings, and each subclass only adapts one callback type's onSuccess to it. await blocks
 * until the expected number of events has arrived. The quiz test chains lookups: a category id
 * taken from the groups reply fetches levels, and a level's id fetches its questions.
 */
package com.drabedex.module.main.account.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drabedex.module.TestScreens;
import com.drabedex.module.common.bean.CategoryGroupEntity;
import com.drabedex.module.common.bean.CategoryLeveEntity;
import com.drabedex.module.common.bean.LeveAnswerData;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.main.home.HomeDataApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.MainLooper;

/**
 * Song lists and quiz data through HomeRepository against the stand-in server: a list is fetched
 * once per list version and then served from the local store; quiz groups, levels and questions
 * load, and a failed lookup ends in onError then onFinish.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRepositoryTest extends TestScreens {

    private final HomeDataApi repository = new HomeRepository();

    /** What a callback got, in order: "list:N", "questions:N", "error:msg", "finish". */
    static class Events extends TestScreens.Calls {
        /**
         * The last list or question data received, kept so a test can read the items after
         * awaiting.
         */
        List<?> list;
        LeveAnswerData data;

        void list(List<?> list) {
            this.list = list;
            events.add("list:" + list.size());
        }

        public void onFinish() {
            events.add("finish");
        }

        /**
         * Waits for at least count events and returns the live list, so any later events are still
         * appended to it.
         */
        List<String> await(int count) {
            MainLooper.await(() -> events.size() >= count);
            return events;
        }
    }

    /**
     * One class serves both song callbacks, since both deliver a list of SongEntity.
     */
    static class Songs extends Events implements HomeDataApi.SongVersionCallback, HomeDataApi.CatalogSongsCallback {
        @Override
        public void onSuccess(List<SongEntity> list) {
            list(list);
        }
    }

    static class Groups extends Events implements HomeDataApi.CategoryGroupCallback {
        @Override
        public void onSuccess(List<CategoryGroupEntity> list) {
            list(list);
        }
    }

    static class Levels extends Events implements HomeDataApi.CategoryLevelCallback {
        @Override
        public void onSuccess(List<CategoryLeveEntity> list) {
            list(list);
        }
    }

    static class Questions extends Events implements HomeDataApi.LeveQuestionCallback {
        @Override
        public void onSuccess(LeveAnswerData data) {
            this.data = data;
            events.add("questions:" + data.getQuestion_list().size());
        }
    }

    /**
     * Counts log lines beginning with this prefix; a longer path that merely starts the same way
     * would count as well.
     */
    private int count(String line) {
        int n = 0;
        for (String l : server.log()) {
            if (l.startsWith(line)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void aSongListIsFetchedOncePerVersionThenServedFromTheStore() {
        Songs first = new Songs();
        // The first load fetches the version and then the list, ten songs in this data.
        repository.loadSongsByVersion(3574, first);
        assertEquals("list:10", first.await(1).get(0));
        assertEquals("小星星", ((SongEntity) first.list.get(0)).getTitle());
        // Play URLs in the reply already point under /media/ at the server's origin.
        assertTrue(((SongEntity) first.list.get(0)).getPlayurl().startsWith(server.origin() + "/media/"));

        Songs second = new Songs();
        repository.loadSongsByVersion(3574, second);
        assertEquals("list:10", second.await(1).get(0));
        // The second load asks for the version again but serves the list from the local store,
        // giving two version requests and one list request.
        assertEquals(2, count("GET api/ver/3574"));
        assertEquals(1, count("GET api/lists/3574"));

        // the VIP goods list (catalog): each item names a goods id, name and prices
        Songs catalog = new Songs();
        repository.loadCatalogSongs(catalog);
        catalog.await(1);
        SongEntity goods = (SongEntity) catalog.list.get(0);
        // Goods data is packed into pic_sh as comma-separated fields: a numeric id, a name, then
        // four prices with two decimals each.
        assertTrue(goods.getPic_sh(), goods.getPic_sh().matches("\\d+,[^,]+(,\\d+\\.\\d\\d){4}"));
    }

    @Test
    public void quizGroupsLevelsAndQuestionsLoadAndAFailedLookupEndsWithFinish() {
        Groups groups = new Groups();
        repository.loadCategoryGroups(groups);
        // The groups' success is followed by onFinish, giving exactly these two events in this
        // order.
        assertEquals("[list:2, finish]", groups.await(2).toString());
        CategoryGroupEntity group = (CategoryGroupEntity) groups.list.get(0);
        // The second subclass of the first group supplies the category id for the levels request.
        int catId = group.getSubclass().get(1).getCat_id();

        Levels levels = new Levels();
        repository.loadCategoryLevels(catId, levels);
        levels.await(2);
        CategoryLeveEntity level = (CategoryLeveEntity) levels.list.get(0);
        // In the server's data the first level of that category has is_vip 2.
        assertEquals(2, level.getIs_vip());

        Questions questions = new Questions();
        repository.loadQuestions(level.getLeve_id(), questions);
        assertEquals("[questions:3, finish]", questions.await(2).toString());
        // The questions reply ties back to the request: its checkpoint's category and id match the
        // category and level asked for.
        assertEquals(catId, questions.data.getCheckpoint().getCate_id());
        assertEquals(level.getLeve_id(), questions.data.getCheckpoint().getCheckpoint_id());

        Questions missing = new Questions();
        // For an unknown level id the server answers an error. onError gets code 1 with its
        // message, and onFinish still runs after it.
        repository.loadQuestions(99999, missing);
        assertEquals("[error:1:关卡不存在, finish]", missing.await(2).toString());
    }
}
