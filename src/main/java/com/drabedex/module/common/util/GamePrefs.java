/*
 * Stores game and course progress in PrefsHelper under keys built from user, game or category ids.
 * Flags are written as 1 and read as set only when the value is exactly 1. The course-UI markers
 * instead compare with SHOWN, so callers must pass 100 to the setCourse...UiShown methods for the
 * matching check to turn true. Nothing here clears a flag.
 */
package com.drabedex.module.common.util;

/**
 * What the quiz games remember on this device: per-user paid flags, finished
 * levels, the level last opened, and whether the course screens have shown their list once
 * (stored as 100).
 */
public class GamePrefs {

    private static final int SHOWN = 100;

    private static PrefsHelper prefs() {
        return PrefsHelper.getInstance();
    }

    /** Records that this user has bought the game course (set after a paid order is seen). */
    public static void markGameUserPaid(String uid) {
        // uid is concatenated as given, so a null uid writes "game_paid_null", one key shared by
        // every such call.
        prefs().putInt("game_paid_" + uid, 1);
    }

    public static boolean isGameUserPaid(String uid) {
        return prefs().getInt("game_paid_" + uid, 0) == 1;
    }

    /** Whether this user's VIP levels still go through the membership check: until the game course is bought. */
    public static boolean isGameUserPraised(String uid) {
        return !isGameUserPaid(uid);
    }

    public static void markGameFinished(String uid, int gameId) {
        // The key has the form game_finished_<uid>_<gameId>, e.g. uid "u7" and game 3 give
        // game_finished_u7_3.
        prefs().putInt("game_finished_" + uid + "_" + gameId, 1);
    }

    public static boolean isGameFinished(String uid, int gameId) {
        return prefs().getInt("game_finished_" + uid + "_" + gameId, 0) == 1;
    }

    /** The same for a player who is not logged in. */
    public static void markGameFinishedById(int gameId) {
        prefs().putInt("game_finished_id_" + gameId, 1);
    }

    public static boolean isGameFinishedById(int gameId) {
        return prefs().getInt("game_finished_id_" + gameId, 0) == 1;
    }

    public static void setGameLevelId(int levelId) {
        // Overwrites the last level id; only one is kept.
        prefs().putInt("game_level_id", levelId);
    }

    public static void setCourseListUiShown(int value) {
        prefs().putInt("course_list_ui", value);
    }

    /**
     * Any other stored value, including 1, reads as not shown.
     */
    public static boolean isCourseListUiShown() {
        return prefs().getInt("course_list_ui", 0) == SHOWN;
    }

    public static void setCourseLevelUiShown(int catId, int value) {
        prefs().putInt("course_level_ui_" + catId, value);
    }

    public static boolean isCourseLevelUiShown(int catId) {
        return prefs().getInt("course_level_ui_" + catId, 0) == SHOWN;
    }

    public static void setCourseLevelAnswerUiShown(int cateId, int value) {
        prefs().putInt("course_level_answer_ui_" + cateId, value);
    }

    public static boolean isCourseLevelAnswerUiShown(int cateId) {
        return prefs().getInt("course_level_answer_ui_" + cateId, 0) == SHOWN;
    }
}
