/*
 * Walks the browsing screens end to end with the test assets: the category grid and a category
 * screen, the entries a category offers, word practice with sound and recording, the alphabetical
 * search with its filter, the cultural notes labels, and the credits page on phone and tablet.
 * Each test starts from the main menu through App, so intents are checked as the app builds them.
 * Images are compared by one pixel against the same asset decoded directly. Sounds are checked
 * through the fragments' players.
 */
package com.fensalia.languagepal.fragments;

import static com.fensalia.languagepal.App.assetColour;
import static com.fensalia.languagepal.App.colour;
import static com.fensalia.languagepal.App.follow;
import static com.fensalia.languagepal.App.openFromMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fensalia.languagepal.App;
import com.fensalia.languagepal.R;
import com.fensalia.languagepal.activities.AllWordsActivity;
import com.fensalia.languagepal.activities.CategoryActivity;
import com.fensalia.languagepal.activities.CategoryListActivity;
import com.fensalia.languagepal.activities.CreditsActivity;
import com.fensalia.languagepal.activities.CulturalNotesActivity;
import com.fensalia.languagepal.activities.GamesListActivity;
import com.fensalia.languagepal.activities.QuizzesActivity;
import com.fensalia.languagepal.activities.WordPracticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The screens that the main menu and a category open. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Test
    public void categoryListOpensTheTappedCategory() throws Exception {
        // Same setup as App.openCategory, repeated here because this test also checks the grid's
        // tiles before tapping one.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity list = openFromMenu(R.id.tv_main_menu_language, CategoryListActivity.class);
        App.idle(10);
        GridView grid = (GridView) list.findViewById(R.id.category_list);
        // The test talk file has two categories, in this order.
        String[] names = { "Animals", "Food" };
        assertEquals(names.length, grid.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            View item = grid.getChildAt(i);
            TextView name = (TextView) item.findViewById(R.id.name);
            assertEquals(names[i], name.getText().toString());
            assertNotEquals(Typeface.DEFAULT, name.getTypeface());
            // Each tile's picture is the category's image asset, named by the category name in
            // lower case.
            assertEquals(assetColour("talk_files/images/" + names[i].toLowerCase() + ".png"),
                    colour((ImageView) item.findViewById(R.id.image)));
        }
        // Tapping position 1 must open Food, which shows that grid position and category index
        // agree.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Activity category = follow(list, CategoryActivity.class);
        assertEquals("Food", ((TextView) category.findViewById(R.id.tv_category_name)).getText().toString());
        assertEquals(assetColour("talk_files/images/food.png"),
                colour((ImageView) category.findViewById(R.id.iv_category_image)));
    }

    @Test
    public void categoryEntriesKeepTheCategory() throws Exception {
        // Position 1 is Food in the test assets.
        Activity category = App.openCategory(1);
        int[] entries = { R.id.tv_category_learn, R.id.tv_category_game, R.id.tv_category_quizzes };
        Class<?>[] screens = { WordPracticeActivity.class, GamesListActivity.class, QuizzesActivity.class };
        for (int i = 0; i < entries.length; i++) {
            category.findViewById(entries[i]).performClick();
            android.content.Intent next = shadowOf(category).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Every entry must pass the category on under "category_pos". -1 would mean the extra
            // was missing.
            assertEquals(1, next.getIntExtra("category_pos", -1));
        }
    }

    @Test
    public void wordPracticeShowsPlaysAndRecords() throws Exception {
        // Installed before any player gets a source, so every sound lasts 500 ms and is recorded
        // in App.SOUNDS.
        App.soundsLast(500);
        Activity category = App.openCategory(1);
        category.findViewById(R.id.tv_category_learn).performClick();
        Activity practice = follow(category, WordPracticeActivity.class);
        WordPracticeFragment fragment = (WordPracticeFragment) App.fragment(practice);
        ListView words = (ListView) practice.findViewById(R.id.lv_word_practice_words);
        ImageView picture = (ImageView) practice.findViewById(R.id.ibtn_word_practice_content);
        ImageView translation = (ImageView) practice.findViewById(R.id.iv_word_practice_translation);

        // Food has six words, and the first one, bread, is shown before any tap.
        assertEquals(6, words.getAdapter().getCount());
        assertEquals(assetColour("talk_files/images/bread.png"), colour(picture));
        // Nothing plays until a word is chosen.
        assertFalse(fragment.mPlayer.isPlaying());
        // The three buttons share the column: Sound, the last, is no narrower than Play.
        assertTrue(practice.findViewById(R.id.ibtn_word_practice_sound_btn).getWidth()
                >= practice.findViewById(R.id.ibtn_word_practice_play_btn).getWidth());

        // Choosing row 3, cheese, shows its picture and translation and starts its sound at once.
        words.performItemClick(words.getChildAt(3), 3, 0);
        assertEquals(assetColour("talk_files/images/cheese.png"), colour(picture));
        assertEquals(assetColour("talk_files/text/cheese.png"), colour(translation));
        assertTrue(fragment.mPlayer.isPlaying());

        // No recording has been made yet, so Play only shows the not-found toast.
        practice.findViewById(R.id.ibtn_word_practice_play_btn).performClick();
        assertEquals(practice.getString(R.string.word_practice_record_not_found), ShadowToast.getTextOfLatestToast());

        // Record shows a progress dialog, and its positive button must close it.
        practice.findViewById(R.id.ibtn_word_practice_record_btn).performClick();
        App.idle(10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        ((ProgressDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle(10);
        assertFalse(dialog.isShowing());

        // The player is reset first, so isPlaying below reflects the Sound tap and not the earlier
        // cheese sound.
        fragment.mPlayer.reset();
        practice.findViewById(R.id.ibtn_word_practice_sound_btn).performClick();
        assertTrue(fragment.mPlayer.isPlaying());
    }

    @Test
    public void searchListsSortedWordsAndFilters() throws Exception {
        App.soundsLast(500);
        // Opened through the image button, so the icon route to search is checked as well.
        Activity search = openFromMenu(R.id.ibtn_main_menu_search, AllWordsActivity.class);
        ListView list = (ListView) search.findViewById(R.id.lv_all_words);
        // Words are sorted alphabetically, with a letter header only on the first word of each
        // letter.
        assertEquals("[A apple, B bird, bread, C cat, cheese, cow, D dog, E egg, F fish, H horse, M milk, W water]",
                rows(list).toString());

        EditText box = (EditText) search.findViewById(R.id.et_all_words_search_box);
        // The filter keeps words that contain the text, ignoring case: "E" keeps apple, bread,
        // cheese, egg, horse and water. Headers are worked out again over the filtered list, so
        // bread now carries B.
        box.setText("E");
        assertEquals("[A apple, B bread, C cheese, E egg, H horse, W water]", rows(list).toString());
        box.setText("xyz");
        // A text that matches nothing leaves the list empty.
        assertEquals(0, list.getAdapter().getCount());
        // "ch" matches only cheese, so row 0 below is cheese.
        box.setText("ch");

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(assetColour("talk_files/text/cheese.png"),
                colour((ImageView) search.findViewById(R.id.iv_all_words_translation)));
        // The search fragment is found by R.id.allwordsFragment, not through frag_content as
        // App.fragment does.
        assertTrue(((AllWordsFragment) ((AllWordsActivity) search).getSupportFragmentManager()
                .findFragmentById(R.id.allwordsFragment)).mPlayer.isPlaying());
    }

    /** Each row as its visible letter header, if any, and its word. */
    private static List<String> rows(ListView list) {
        // Each row is built afresh through getView, so rows that are off screen are included too.
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView section = (TextView) row.findViewById(R.id.section);
            String word = ((TextView) row.findViewById(R.id.title_text)).getText().toString();
            // A hidden header leaves just the word, as with "bread" after "B bird".
            rows.add(section.getVisibility() == View.VISIBLE ? section.getText() + " " + word : word);
        }
        return rows;
    }

    @Test
    public void culturalNotesShowTheirThreeEntries() throws Exception {
        Activity notes = openFromMenu(R.id.tv_main_menu_cultural_notes, CulturalNotesActivity.class);
        int[] labels = { R.id.tv_language_audio, R.id.tv_language_video, R.id.tv_language_images };
        String[] texts = { "Audio", "Video", "Images" };
        for (int i = 0; i < labels.length; i++)
            assertEquals(texts[i], ((TextView) notes.findViewById(labels[i])).getText().toString());
        // The video entry must also have its image button.
        assertNotNull(notes.findViewById(R.id.ibtn_language_video));
    }

    @Test
    public void creditsLoadThePhonePage() throws Exception {
        Activity credits = openFromMenu(R.id.tv_main_menu_credits, CreditsActivity.class);
        // On a normal-size screen the credits WebView loads the phone page from the assets.
        assertEquals("file:///android_asset/html/credits.html",
                shadowOf((WebView) credits.findViewById(R.id.htmlViewer)).getLastLoadedUrl());
        // open throws if the asset is missing, so this shows that the loaded page exists in the
        // package.
        credits.getAssets().open("html/credits.html").close();
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void creditsLoadTheTabletPage() throws Exception {
        // Under the xlarge qualifier the tablet page is loaded instead. The image button is used
        // here, so both credits entries get covered.
        Activity credits = openFromMenu(R.id.ibtn_main_menu_credits, CreditsActivity.class);
        assertEquals("file:///android_asset/html/credits_tablet.html",
                shadowOf((WebView) credits.findViewById(R.id.htmlViewer)).getLastLoadedUrl());
        credits.getAssets().open("html/credits_tablet.html").close();
    }
}
