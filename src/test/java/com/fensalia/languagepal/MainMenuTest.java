/*
 * Checks the main menu. Each entry must have its label text and a non-default typeface, and both
 * its label and its image button must start the expected screen. The header button must read Login
 * or Logout depending on whether a user id is stored.
 */
package com.fensalia.languagepal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;


import com.fensalia.languagepal.activities.AllWordsActivity;
import com.fensalia.languagepal.activities.CategoryListActivity;
import com.fensalia.languagepal.activities.CreditsActivity;
import com.fensalia.languagepal.activities.CulturalNotesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void mainMenuEntriesOpenTheirScreens() throws Exception {
        Activity menu = App.launch();
        // Each row pairs an entry's text view with its image button. Rows line up with screens and
        // labels by index.
        int[][] entries = {
                { R.id.tv_main_menu_language, R.id.ibtn_main_menu_language },
                { R.id.tv_main_menu_cultural_notes, R.id.ibtn_main_menu_cultural_notes },
                { R.id.tv_main_menu_search, R.id.ibtn_main_menu_search },
                { R.id.tv_main_menu_credits, R.id.ibtn_main_menu_credits } };
        Class<?>[] screens = { CategoryListActivity.class, CulturalNotesActivity.class, AllWordsActivity.class,
                CreditsActivity.class };
        String[] labels = { "Language", "Cultural notes", "Search", "Credits" };
        for (int i = 0; i < entries.length; i++) {
            TextView label = (TextView) menu.findViewById(entries[i][0]);
            assertEquals(labels[i], label.getText().toString());
            // A typeface other than the default shows that the menu's own font was applied.
            assertNotEquals(Typeface.DEFAULT, label.getTypeface());
            for (int id : entries[i]) {
                // Both views of a row must start the same screen. Each check consumes the started
                // intent, so the next click is tested on its own.
                menu.findViewById(id).performClick();
                assertEquals(screens[i].getName(),
                        shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void headerButtonReadsLoginOrLogout() throws Exception {
        Button right = (Button) App.launch().findViewById(R.id.btn_header_right);
        assertEquals("Login", right.getText().toString());

        // commit writes synchronously, so the next launch already sees user_id 7. Only the
        // preference is written and no user row is stored, so the label depends on the stored id
        // alone.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("user_id", 7).commit();
        right = (Button) App.launch().findViewById(R.id.btn_header_right);
        assertEquals("Logout", right.getText().toString());
    }
}
