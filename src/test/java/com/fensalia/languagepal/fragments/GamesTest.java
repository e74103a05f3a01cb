/*
 * Robolectric tests that play the level chooser and the three game levels to their result screens.
 * They also hold the static helpers (CARDS, game, headerScore, assertResult, showing, views) that
 * QuizzesTest imports. Each game test starts a GameActivity with a "level" extra and advances
 * simulated time with App.idle. It finds the picture for the word last spoken by comparing
 * colour(view) with assetColour of that word's image, taps it, and keeps its own expected score:
 * +5 for a right tap, -1 for a wrong one. Every play loop is bounded by an assertTrue counter, so
 * a game that never reaches ScoreResultFragment fails instead of running forever.
 */
package com.fensalia.languagepal.fragments;

import static com.fensalia.languagepal.App.assetColour;
import static com.fensalia.languagepal.App.colour;
import static com.fensalia.languagepal.App.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fensalia.languagepal.App;
import com.fensalia.languagepal.R;
import com.fensalia.languagepal.activities.GameActivity;
import com.fensalia.languagepal.activities.GamesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The level chooser and the three games, each played to its result. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    /**
     * The four picture views in a fixed order. Indices returned by showing(views(activity, CARDS),
     * word) refer to this order, and (right + 1) % 4 always names a different card, e.g. right 3
     * gives 0.
     */
    static final int[] CARDS = { R.id.iv_quizzes_image_left_top, R.id.iv_quizzes_image_left_bottom,
            R.id.iv_quizzes_image_right_top, R.id.iv_quizzes_image_right_bottom };

    @Test
    public void gamesListOpensEachLevel() throws Exception {
        // Category 1 is opened, so its header image must be food.png and every level it launches
        // must carry category_pos 1.
        Activity category = App.openCategory(1);
        category.findViewById(R.id.tv_category_game).performClick();
        Activity games = follow(category, GamesListActivity.class);
        assertEquals(assetColour("talk_files/images/food.png"),
                colour((ImageView) games.findViewById(R.id.iv_category_image)));
        int[] levels = { R.id.tv_game_level_easy, R.id.tv_game_level_medium, R.id.tv_game_level_hard };
        String[] names = { "EASY", "MEDIUM", "HARD" };
        // levels and names are parallel arrays. Each click is checked on the intent it queued
        // rather than by starting the game. getNextStartedActivity takes the intents off
        // Robolectric's queue one per call, so each pass sees only the intent of its own click.
        for (int i = 0; i < levels.length; i++) {
            games.findViewById(levels[i]).performClick();
            Intent next = shadowOf(games).getNextStartedActivity();
            assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(names[i], next.getStringExtra("level"));
            assertEquals(1, next.getIntExtra("category_pos", -1));
        }
    }

    /**
     * App.soundsLast(200) is called before the activity is built. category_pos 0 is the category
     * that assertResult expects to be named "Animals" on the result screen.
     */
    static GameActivity game(String level) {
        App.soundsLast(200);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("level", level).putExtra("category_pos", 0);
        return App.turned(GameActivity.class, intent);
    }

    static int headerScore(Activity activity) {
        // The header score button's text is parsed as an int, so any non-numeric text fails the
        // calling test with NumberFormatException.
        return Integer.parseInt(((Button) activity.findViewById(R.id.btn_header_score)).getText().toString());
    }

    /** The result screen shows the title, the category and the score that the header showed last, beside Back. */
    static void assertResult(Activity activity, String title, int score) {
        assertTrue(App.fragment(activity) instanceof ScoreResultFragment);
        assertEquals(score, headerScore(activity));
        View back = activity.findViewById(R.id.btn_header_left), scoreButton = activity.findViewById(R.id.btn_header_score);
        // Back must end at or before the left edge of the score button, so the two header buttons
        // are both visible and never overlap.
        assertTrue(back.isShown() && scoreButton.isShown() && back.getRight() <= scoreButton.getLeft());
        // The score text has three lines: the title, the category name and the score, e.g. "Easy
        // game\nAnimals\n29".
        assertEquals(title + "\nAnimals\n" + score,
                ((TextView) activity.findViewById(R.id.tv_quizzes_scores)).getText().toString());
    }

    /** Index of the picture that shows the word. */
    static int showing(List<? extends ImageView> pictures, String word) throws Exception {
        // The first card whose colour equals that of the word's image wins, so two cards of the
        // same colour would give the lower index.
        int expected = assetColour("talk_files/images/" + word + ".png");
        for (int i = 0; i < pictures.size(); i++)
            if (colour(pictures.get(i)) == expected)
                return i;
        throw new AssertionError(word + " is not shown");
    }

    static List<ImageView> views(Activity activity, int... ids) {
        List<ImageView> views = new ArrayList<>();
        for (int id : ids)
            views.add((ImageView) activity.findViewById(id));
        return views;
    }

    @Test
    public void easyGamePlaysToItsResult() throws Exception {
        GameActivity game = game("EASY");
        int score = 0;
        List<String> asked = new ArrayList<>();
        // One pass per spoken word. Each waits 6000 ms of simulated time and then either finds the
        // result screen or reads the new target from App.lastWord.
        for (int round = 0; ; round++) {
            assertTrue(round < 10);
            App.idle(6000); // cards shown with their sounds, swapped, then the target word
            if (App.fragment(game) instanceof ScoreResultFragment)
                break;
            String target = App.lastWord();
            asked.add(target);
            View content = App.fragment(game).getView();
            // right is an index into the drawn pictures, and it is then used as the tag to tap, as
            // the comment below explains.
            int right = showing(views(game, CARDS), target);
            // Cards swap only in drawing: a tap lands on the card laid out where it is drawn,
            // which carries the tag of the card drawn there.
            if (round == 1) {
                // In the second round a wrong tap comes first. SOUNDS is cleared so that index 1
                // is the answer sound, expected to be "no". The last word is still the target
                // afterwards, which shows that a wrong tap does not move the game on.
                App.SOUNDS.clear();
                // Tag (right + 1) % 4 is always a card other than the right one, e.g. right 2 taps
                // tag "3".
                content.findViewWithTag(String.valueOf((right + 1) % 4)).performClick();
                score -= 1;
                assertEquals(score, headerScore(game));
                App.idle(1000);
                assertEquals("no", App.SOUNDS.get(1));
                assertEquals(target, App.lastWord());
            }
            App.SOUNDS.clear();
            content.findViewWithTag(String.valueOf(right)).performClick();
            score += 5;
            assertEquals(score, headerScore(game));
            App.idle(300);
            // After clearing, the first two sounds of a right tap must be the target word and then
            // "yes".
            assertEquals("[" + target + ", yes]", App.SOUNDS.subList(0, 2).toString());
        }
        // All six category words are asked in this order, each once.
        assertEquals("[cat, dog, horse, cow, bird, fish]", asked.toString()); // each word once, the last too
        // Six right taps and one wrong tap give 6 * 5 - 1 = 29.
        assertResult(game, "Easy game", score);
    }

    @Test
    public void mediumGamePlaysToItsResult() throws Exception {
        GameActivity game = game("MEDIUM");
        // The card list is built once and reused for every word, because the same four views show
        // each new round.
        List<ImageView> cards = views(game, CARDS);
        int score = 0, picks = 0;
        App.idle(4000); // the four pictures fade in, then the first word is spoken
        while (!(App.fragment(game) instanceof ScoreResultFragment)) {
            assertTrue(picks++ < 10);
            int right = showing(cards, App.lastWord());
            // On the second pick, a wrong card is tapped before the right one. The search starts
            // after right and skips hidden cards and right itself, e.g. right 2 with card 3 hidden
            // tries 3 and then settles on 0.
            if (picks == 2) {
                int wrong = (right + 1) % 4;
                while (cards.get(wrong).getVisibility() != View.VISIBLE || wrong == right)
                    wrong = (wrong + 1) % 4;
                cards.get(wrong).performClick();
                score -= 1;
                assertEquals(score, headerScore(game));
                App.idle(1000);
            }
            cards.get(right).performClick();
            score += 5;
            // The sixth pick is the last word. Tapping every card again at that point must leave
            // the score that the next line checks unchanged.
            if (picks == 6) // the last word: taps wait for the result screen and count for nothing
                for (ImageView card : cards)
                    card.performClick();
            assertEquals(score, headerScore(game));
            App.idle(6000);
        }
        // As in the easy game, six right picks and one wrong pick leave 29.
        assertResult(game, "Medium game", score);
    }

    @Test
    public void hardGamePlaysItsLevelsToTheResult() throws Exception {
        GameActivity game = game("HARD");
        int score = 0, picks = 0;
        List<Integer> levelSizes = new ArrayList<>();
        // Each pass waits 15000 ms, and the result can appear during that wait, so the fragment is
        // checked again before the cards are read.
        while (!(App.fragment(game) instanceof ScoreResultFragment)) {
            assertTrue(picks++ < 30);
            App.idle(15000); // the cards fade in, turn face down, and a word is spoken
            if (App.fragment(game) instanceof ScoreResultFragment)
                break;
            List<ViewFlipper> flippers = new ArrayList<>();
            List<ImageView> pictures = new ArrayList<>();
            ((GameLevelHardFragment) App.fragment(game)).fullfillImageCollection(
                    (ViewGroup) game.findViewById(R.id.fl_game_content), flippers);
            for (ViewFlipper f : flippers)
                pictures.add((ImageView) f.getChildAt(0));
            // A size is recorded only when the card count changes, so the list ends as one entry
            // per level, in the order the levels were played.
            if (levelSizes.isEmpty() || levelSizes.get(levelSizes.size() - 1) != flippers.size())
                levelSizes.add(flippers.size());
            int right = showing(pictures, App.lastWord());
            if (picks == 2) {
                // The (right + 1) % size flipper is always another card, because every level has
                // at least two cards.
                ViewFlipper wrong = flippers.get((right + 1) % flippers.size());
                wrong.performClick();
                score -= 1;
                assertEquals(score, headerScore(game));
                App.idle(1000);
                // A wrong card is face up 1000 ms after the tap and face down again 5000 ms later.
                assertEquals(0, wrong.getDisplayedChild()); // turned face up, then down again
                App.idle(5000);
                assertEquals(1, wrong.getDisplayedChild());
            }
            // The right card must be face down before it is tapped and face up 1000 ms after.
            assertEquals(1, flippers.get(right).getDisplayedChild());
            flippers.get(right).performClick();
            score += 5;
            assertEquals(score, headerScore(game));
            App.idle(1000);
            assertEquals(0, flippers.get(right).getDisplayedChild());
        }
        // The hard game plays five levels, growing from 2 to 6 cards.
        assertEquals("[2, 3, 4, 5, 6]", levelSizes.toString());
        assertResult(game, "Hard game", score);
    }
}
