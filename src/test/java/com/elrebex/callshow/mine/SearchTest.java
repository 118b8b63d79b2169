/*
 * Tests the search screen reached from Home's search icon. setUp starts the server, builds
 * MainActivity and waits for the visitor token, since searching needs a logged-in visitor.
 * openSearch taps the icon, checks the started intent and builds SearchActivity, then returns the
 * controller so that a test can destroy one search screen and open a fresh one. typeAndSearch
 * types a word and fires the keyboard's search action. Results are read from
 * MaterialListView.getMaterialList, and history is read both from the screen's rows and from
 * UserCache.
 */
package com.elrebex.callshow.mine;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrebex.callshow.R;
import com.elrebex.callshow.activity.MainActivity;
import com.elrebex.callshow.activity.SearchActivity;
import com.elrebex.callshow.model.MaterialModel;
import com.elrebex.callshow.testing.TestServer;
import com.elrebex.callshow.ui.view.MaterialListView;
import com.elrebex.callshow.user.HistoryInfo;
import com.elrebex.callshow.user.UserCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private MainActivity mMain;

    @Before
    public void setUp() {
        TestServer.start();
        // The MainActivity controller is not kept, since only the activity's views and started
        // intents are needed.
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 搜索需要游客登录
        TestServer.idleUntil(() -> UserCache.getInstance().getToken() != null && !UserCache.getInstance().getToken().isEmpty(), 10000);
    }

    /** Taps Home's search icon and starts the screen it asks for. */
    private ActivityController<SearchActivity> openSearch() {
        click(mMain.findViewById(R.id.imgv_home_tabbar_search));
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // A controller is returned, not the activity, so the history test can run pause, stop and
        // destroy and prove that history is reloaded from storage.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        // The idle lets the screen's posted startup work, such as loading hot tags or history,
        // begin before the caller reads it.
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static List<String> rowTexts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Reading through the view holders needs every row laid out, or
            // findViewHolderForAdapterPosition returns null.
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static List<String> history(SearchActivity search) {
        return rowTexts(search.findViewById(R.id.recyv_search_suggest_history), R.id.txt_search_history_text);
    }

    private static List<String> savedHistory() {
        HistoryInfo info = UserCache.getInstance().getHistoryInfo();
        // The result is null when no HistoryInfo has been saved, which the wait conditions compare
        // safely because equals against null is false.
        return info == null ? null : info.getHistoryList();
    }

    private static void typeAndSearch(SearchActivity search, String word) {
        EditText edit = search.findViewById(R.id.et_search_edit);
        // The box gets focus and the looper is idled before the text is set, in the order a user
        // would tap and then type.
        edit.requestFocus();
        idle();
        edit.setText(word);
        // onEditorAction with IME_ACTION_SEARCH calls the box's editor action listener as the
        // keyboard's search key would. The following idle lets the search request start.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    @Test
    public void searchingByAHotTagShowsTheServersMatchingMaterials() {
        SearchActivity search = openSearch().get();
        RecyclerView tags = search.findViewById(R.id.recyv_search_suggest_hot_tag);
        // The adapter may not be set until the hot tags arrive, so the null check comes before the
        // count of six is read.
        TestServer.idleUntil(() -> tags.getAdapter() != null && tags.getAdapter().getItemCount() == 6, 10000);
        List<String> tagTexts = rowTexts(tags, R.id.txt_search_hot_tag_title);
        assertEquals(Arrays.asList("搞笑", "风景", "萌宠", "动漫", "夜景", "猫咪"), tagTexts);
        // 标签按行排列：第二个标签在第一个的右边
        View first = tags.findViewHolderForAdapterPosition(0).itemView;
        View second = tags.findViewHolderForAdapterPosition(1).itemView;
        // The same top and a larger left edge show that the tags flow along a row instead of
        // stacking as a vertical list.
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() > first.getRight());

        // The tag is found by its text, not by a fixed position, so the test follows the server's
        // tag order.
        click(tags.findViewHolderForAdapterPosition(tagTexts.indexOf("萌宠")).itemView);
        MaterialListView result = search.findViewById(R.id.ctrl_search_result_content);
        TestServer.idleUntil(() -> !result.getMaterialList().isEmpty(), 10000);

        // 服务端数据中描述或关键词含"萌宠"的素材
        List<Long> ids = new ArrayList<>();
        for (MaterialModel model : result.getMaterialList()) {
            ids.add(model.getMaterialID());
        }
        // The expected IDs come in the order the server returns them for the tag.
        assertEquals(Arrays.asList(1003L, 1006L, 1012L, 1016L, 1019L), ids);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.llayout_search_result_empty_prompt).getVisibility());
        // Tapping a tag also puts its text into the search box.
        assertEquals("萌宠", ((EditText) search.findViewById(R.id.et_search_edit)).getText().toString());
    }

    @Test
    public void aSecondSearchBeforeTheFirstAnswersShowsTheSecondWordsMaterials() {
        SearchActivity search = openSearch().get();
        typeAndSearch(search, "风景");
        MaterialListView result = search.findViewById(R.id.ctrl_search_result_content);
        TestServer.idleUntil(() -> !result.getMaterialList().isEmpty(), 10000);

        // 第二次搜索时第一次的请求还没有回来
        EditText edit = search.findViewById(R.id.et_search_edit);
        // The two searches are fired with no idle between them, so the answer for "萌宠" is still
        // pending when "夜景" is sent.
        edit.setText("萌宠");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        edit.setText("夜景");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.idleUntil(() -> !result.getMaterialList().isEmpty(), 10000);

        List<Long> ids = new ArrayList<>();
        for (MaterialModel model : result.getMaterialList()) {
            ids.add(model.getMaterialID());
        }
        // Only material 1009 may show, so the screen must keep the result of the last search and
        // not one that arrives later for an older word.
        assertEquals(Arrays.asList(1009L), ids);
    }

    @Test
    public void aWordWithNoMatchShowsTheEmptyPrompt() {
        SearchActivity search = openSearch().get();
        // The word is chosen so that no material matches it.
        typeAndSearch(search, "没有这个词");

        View empty = search.findViewById(R.id.llayout_search_result_empty_prompt);
        TestServer.idleUntil(() -> empty.getVisibility() == View.VISIBLE, 10000);
        // The result list is hidden while the empty prompt shows.
        assertEquals(View.GONE, search.findViewById(R.id.ctrl_search_result_content).getVisibility());
    }

    @Test
    public void theHistorySurvivesARestartAndARowCanBeDeleted() {
        // An empty HistoryInfo is saved first, so words left by earlier tests do not enter the
        // expected list.
        UserCache.getInstance().saveHistoryInfo(new HistoryInfo());
        ActivityController<SearchActivity> first = openSearch();
        typeAndSearch(first.get(), "猫咪");
        typeAndSearch(first.get(), "夜景");
        typeAndSearch(first.get(), "猫咪");
        // Searching 猫咪, 夜景 and 猫咪 saves the list [猫咪, 夜景]: the repeated word moves to the front
        // and is not stored twice.
        TestServer.idleUntil(() -> Arrays.asList("猫咪", "夜景").equals(savedHistory()), 10000);
        // Destroying the first screen means the next one can only show history that was saved to
        // storage.
        first.pause().stop().destroy();

        ActivityController<SearchActivity> second = openSearch();
        SearchActivity search = second.get();
        // 最新的在前，重复的词只留一条
        assertEquals(Arrays.asList("猫咪", "夜景"), history(search));

        RecyclerView rows = search.findViewById(R.id.recyv_search_suggest_history);
        // Row 0 is the newest word, 猫咪. Its delete icon removes it from the screen at once and
        // from the saved list after the wait.
        click(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgv_search_history_delete));
        assertEquals(Arrays.asList("夜景"), history(search));
        TestServer.idleUntil(() -> Arrays.asList("夜景").equals(savedHistory()), 10000);
        second.pause().stop().destroy();

        // A third search screen checks that the deletion was saved and not only shown.
        assertEquals(Arrays.asList("夜景"), history(openSearch().get()));
    }

    @Test
    public void clearEmptiesTheBoxAndCancelLeaves() {
        SearchActivity search = openSearch().get();
        EditText edit = search.findViewById(R.id.et_search_edit);
        View clear = search.findViewById(R.id.imgv_search_clear);
        // The clear icon starts hidden because the box is empty.
        assertEquals(View.GONE, clear.getVisibility());

        edit.setText("风景");
        // Setting text shows the clear icon at once, with no idle needed.
        assertEquals(View.VISIBLE, clear.getVisibility());
        click(clear);
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());

        // Cancel finishes the search screen.
        click(search.findViewById(R.id.txt_search_cancel));
        assertTrue(search.isFinishing());
    }
}
