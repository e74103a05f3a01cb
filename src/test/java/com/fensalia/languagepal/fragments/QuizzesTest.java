/*
 * Robolectric tests of the quizzes menu, the listening, reading and speaking quizzes, and the
 * result screen's email action. They reuse GamesTest's card ids and helpers, so pictures are found
 * by colour, and scores follow the same +5 / -1 rule. The reading tests also show that a found
 * word scores only once and that a wrong pick never takes the score below 0. The speaking test
 * follows the pager, the recording dialog and the repeat dialog through to a restarted quiz that
 * holds only the words answered no. The email tests store a user id under "user_id" in the default
 * preferences to decide whether the send intent carries an address.
 */
package com.fensalia.languagepal.fragments;

import static com.fensalia.languagepal.App.assetColour;
import static com.fensalia.languagepal.App.colour;
import static com.fensalia.languagepal.App.follow;
import static com.fensalia.languagepal.fragments.GamesTest.assertResult;
import static com.fensalia.languagepal.fragments.GamesTest.headerScore;
import static com.fensalia.languagepal.fragments.GamesTest.showing;
import static com.fensalia.languagepal.fragments.GamesTest.views;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.fensalia.languagepal.App;
import com.fensalia.languagepal.R;
import com.fensalia.languagepal.activities.QuizzesActivity;
import com.fensalia.languagepal.activities.QuizzesListeningActivity;
import com.fensalia.languagepal.activities.QuizzesReadingActivity;
import com.fensalia.languagepal.activities.QuizzesSpeakingActivity;
import com.fensalia.languagepal.content.UserColumns;
import com.fensalia.languagepal.utils.SharedConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The quizzes menu, the three quizzes and the result screen. */
@RunWith(RobolectricTestRunner.class)
public class QuizzesTest {

    /**
     * The words of category 0 in the order the quizzes present them. The reading quiz is expected
     * to show ANIMALS[i] on its i-th page.
     */
    private static final String[] ANIMALS = { "cat", "dog", "horse", "cow", "bird", "fish" };

    /**
     * The four written-word images of the reading quiz. Indices from writtenAs refer to this
     * order.
     */
    private static final int[] WORDS = { R.id.iv_quizzes_word0, R.id.iv_quizzes_word1, R.id.iv_quizzes_word2,
            R.id.iv_quizzes_word3 };

    /** The quiz of the first category, turned once as a phone is. */
    private static <T extends Activity> T quiz(Class<T> screen) {
        // As in GamesTest.game, App.soundsLast(200) is called before the activity is built.
        // category_pos 0 makes the result screen name "Animals".
        App.soundsLast(200);
        return App.turned(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("category_pos", 0));
    }

    @Test
    public void quizzesMenuOpensEachQuizForTheCategory() throws Exception {
        // Category 0 is opened, so its image must be animals.png and each quiz it launches must
        // carry category_pos 0.
        Activity category = App.openCategory(0);
        category.findViewById(R.id.tv_category_quizzes).performClick();
        Activity quizzes = follow(category, QuizzesActivity.class);
        assertEquals(assetColour("talk_files/images/animals.png"),
                colour((ImageView) quizzes.findViewById(R.id.iv_category_image)));
        int[] entries = { R.id.tv_quizzes_listening, R.id.tv_quizzes_speaking, R.id.tv_quizzes_reading };
        Class<?>[] screens = { QuizzesListeningActivity.class, QuizzesSpeakingActivity.class,
                QuizzesReadingActivity.class };
        // entries and screens are parallel arrays. Each click is checked on the intent it queued.
        for (int i = 0; i < entries.length; i++) {
            quizzes.findViewById(entries[i]).performClick();
            Intent next = shadowOf(quizzes).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(0, next.getIntExtra("category_pos", -1));
        }
    }

    @Test
    public void listeningQuizPlaysToItsResult() throws Exception {
        QuizzesListeningActivity quiz = quiz(QuizzesListeningActivity.class);
        List<ImageView> cards = views(quiz, GamesTest.CARDS);
        View word = quiz.findViewById(R.id.iv_quizzes_translation);
        for (ImageView card : cards) // the word shows whole, above the pictures
            assertTrue(word.getBottom() <= card.getTop());
        int score = 0;
        // Like the easy game, each pass waits 6000 ms and then either finds the result or reads a
        // new target. round < 10 bounds the seven rounds this play needs.
        for (int round = 0; ; round++) {
            assertTrue(round < 10);
            App.idle(6000); // the pictures fade in, then the word is spoken
            if (App.fragment(quiz) instanceof ScoreResultFragment)
                break;
            String target = App.lastWord();
            int right = showing(cards, target);
            // While a word is asked, the translation view shows that word's written image.
            assertEquals(assetColour("talk_files/text/" + target + ".png"),
                    colour((ImageView) quiz.findViewById(R.id.iv_quizzes_translation)));
            // Second round: one wrong tap costs 1 and marks the tapped card with the close
            // drawable. The code then falls through to the right tap below.
            if (round == 1) {
                cards.get((right + 1) % 4).performClick();
                score -= 1;
                assertEquals(score, headerScore(quiz));
                assertEquals(R.drawable.close, shadowOf(cards.get((right + 1) % 4).getDrawable()).getCreatedFromResId());
            }
            if (round == 2) { // three wrong pictures end the round; a tap on one as they fade out changes nothing
                for (int wrong = 1; wrong <= 3; wrong++)
                    cards.get((right + wrong) % 4).performClick();
                // Three wrong taps cost 3 and end the round without a right answer. The continue
                // skips the right tap, and the same word comes back, as the final score of 6 * 5 -
                // 4 shows.
                score -= 3;
                assertEquals(score, headerScore(quiz));
                Drawable old = cards.get(0).getDrawable();
                App.stepUntil(() -> cards.get(1).getVisibility() != View.VISIBLE); // they fade out from the last
                // The tap goes to card 0, or to card 1 if card 0 is the right one. The final score
                // assertion shows that this tap is not counted.
                cards.get(right == 0 ? 1 : 0).performClick();
                // A new drawable object on card 0 marks the reload. Holding the same object after
                // another 6000 ms shows that the pictures are not loaded a second time.
                App.stepUntil(() -> cards.get(0).getDrawable() != old); // the round loads its pictures again
                Drawable shown = cards.get(0).getDrawable();
                App.idle(6000);
                assertSame(shown, cards.get(0).getDrawable()); // once
                continue;
            }
            cards.get(right).performClick();
            score += 5;
            assertEquals(score, headerScore(quiz));
            assertEquals(R.drawable.check, shadowOf(cards.get(right).getDrawable()).getCreatedFromResId());
        }
        assertResult(quiz, "Listening quiz", score);
        // Six right answers, one wrong tap and three wrong taps give 30 - 4 = 26.
        assertEquals(6 * 5 - 1 - 3, score);
    }

    @Test
    public void readingQuizMovesBetweenWordsToItsResult() throws Exception {
        QuizzesReadingActivity quiz = quiz(QuizzesReadingActivity.class);
        ImageView picture = (ImageView) quiz.findViewById(R.id.is_quizzes_content);
        List<ImageView> words = views(quiz, WORDS);
        View next = quiz.findViewById(R.id.tv_quizzes_slide_next);
        for (int i = 0; i < ANIMALS.length; i++) {
            assertEquals(assetColour("talk_files/images/" + ANIMALS[i] + ".png"), colour(picture));
            // The right written word is found by colour, as in showing, but among the text images.
            int right = writtenAs(words, ANIMALS[i]);
            if (i == 1) {
                words.get((right + 1) % 4).performClick();
                // A right pick on the first word (+5) and this wrong pick (-1) leave 4.
                assertEquals(4, headerScore(quiz));
                assertEquals(R.drawable.close, shadowOf(words.get((right + 1) % 4).getDrawable()).getCreatedFromResId());
                quiz.findViewById(R.id.tv_quizzes_slide_prev).performClick();
                assertEquals(assetColour("talk_files/images/cat.png"), colour(picture));
                words.get(writtenAs(words, "cat")).performClick(); // found already: no more points
                assertEquals(4, headerScore(quiz));
                next.performClick();
                // After moving back and forward again, right is looked up afresh instead of
                // reusing the earlier index.
                right = writtenAs(words, ANIMALS[i]);
            }
            // The last word is left unanswered. Pressing next on the last page then leads to the
            // result screen after App.idle(10).
            if (i < 5) {
                words.get(right).performClick();
                assertEquals(R.drawable.check, shadowOf(words.get(right).getDrawable()).getCreatedFromResId());
            }
            next.performClick();
        }
        App.idle(10);
        // Five right picks and one wrong pick give 25 - 1 = 24, written as 4 * 5 + 4.
        assertResult(quiz, "Reading quiz", 4 * 5 + 4);
    }

    /** Index of the written word (translation image) of the word. */
    private static int writtenAs(List<ImageView> words, String word) throws Exception {
        // Same search as GamesTest.showing, but over the talk_files/text images, and it fails with
        // its own message.
        int expected = assetColour("talk_files/text/" + word + ".png");
        for (int i = 0; i < words.size(); i++)
            if (colour(words.get(i)) == expected)
                return i;
        throw new AssertionError(word + " is not among the written words");
    }

    private static View page(QuizzesSpeakingActivity quiz, int position, int id) {
        // The tag has the form the support FragmentPagerAdapter gives its pages. If that page's
        // fragment has not been created yet, page is null and the next line throws
        // NullPointerException.
        Fragment page = quiz.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_pager + ":" + position);
        return page.getView().findViewById(id);
    }

    @Test
    public void speakingQuizRepeatsTheWordsAnsweredNo() throws Exception {
        App.soundsLast(200);
        // This quiz is started with App.start rather than App.turned.
        QuizzesSpeakingActivity quiz = App.start(QuizzesSpeakingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuizzesSpeakingActivity.class).putExtra("category_pos", 0));
        ViewPager pager = quiz.getViewPager();
        // The pager has one page per word of category 0, with cat on page 0.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(assetColour("talk_files/images/cat.png"), colour((ImageView) page(quiz, 0, R.id.iv_quizzes_content)));
        assertEquals(assetColour("talk_files/text/cat.png"), colour((ImageView) page(quiz, 0, R.id.iv_quizzes_translation)));

        page(quiz, 0, R.id.iv_quizzes_sound).performClick();
        assertEquals("cat", App.lastWord());
        // Recording opens a ProgressDialog, and its positive button is pressed to stop it before
        // the page is answered.
        page(quiz, 0, R.id.iv_quizzes_record).performClick();
        App.idle(10);
        ProgressDialog recording = (ProgressDialog) ShadowDialog.getLatestDialog();
        recording.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle(10);

        // Answering no on page 0 moves the pager to page 1 and sends ACTION_MEDIA_RESET as the
        // first broadcast of the test.
        page(quiz, 0, R.id.iv_quizzes_speaking_uncheck).performClick();
        assertEquals(1, pager.getCurrentItem());
        Intent reset = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(SharedConstants.ACTION_MEDIA_RESET, reset.getAction());
        // App.idle(10) comes before each tap, so the page's fragment exists when page() looks it
        // up. Pages 1 to 5 are all answered yes.
        for (int i = 1; i < 6; i++) {
            App.idle(10);
            page(quiz, i, R.id.iv_quizzes_speaking_check).performClick();
        }
        // After the last answer, a dialog offers to repeat. Accepting starts the quiz again with
        // "ids" holding only page 0, the one answered no, and the same category.
        AlertDialog repeat = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(quiz.getString(R.string.quizzes_speaking_repeat_words), shadowOf(repeat).getMessage().toString());
        repeat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle(10);

        Intent again = shadowOf(quiz).getNextStartedActivity();
        assertArrayEquals(new int[] { 0 }, again.getIntArrayExtra("ids"));
        assertEquals(0, again.getIntExtra("category_pos", -1));
        QuizzesSpeakingActivity repeated = App.start(QuizzesSpeakingActivity.class, again);
        // The restarted quiz has a single page, showing cat.
        assertEquals(1, repeated.getViewPager().getAdapter().getCount());
        assertEquals(assetColour("talk_files/images/cat.png"), colour((ImageView) page(repeated, 0, R.id.iv_quizzes_content)));
    }

    @Test
    public void resultIsSentByEmailToTheLoggedInUser() throws Exception {
        // A user row is inserted through the provider, and its id, the last segment of the
        // returned URI, is stored under "user_id". The result screen uses it to address the email.
        ContentValues user = new ContentValues();
        user.put(UserColumns.EMAIL, "ann@example.com");
        user.put(UserColumns.FIRST_NAME, "Ann");
        android.net.Uri row = RuntimeEnvironment.getApplication().getContentResolver().insert(UserColumns.CONTENT_URI, user);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("user_id", Integer.parseInt(row.getLastPathSegment())).commit();

        QuizzesReadingActivity quiz = quiz(QuizzesReadingActivity.class);
        List<ImageView> words = views(quiz, WORDS);
        // A wrong pick on the first word at score 0 still leaves 0.
        words.get((writtenAs(words, "cat") + 1) % 4).performClick();
        assertEquals(0, headerScore(quiz)); // a wrong pick never takes the score below 0
        // Six presses of next pass every page without answering, so the result shows 0.
        for (int i = 0; i < ANIMALS.length; i++)
            quiz.findViewById(R.id.tv_quizzes_slide_next).performClick();
        App.idle(10);
        assertResult(quiz, "Reading quiz", 0);
        quiz.findViewById(R.id.tv_score_email).performClick();

        // The started intent carries the send intent in EXTRA_INTENT. Subject, text and address
        // are read from the inner intent.
        Intent send = shadowOf(quiz).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("My LanguagePal result", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body names the score, the quiz title, the quizzes section and the category.
        assertEquals("I scored 0 in the Reading quiz (quizzes) of the category Animals.",
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertArrayEquals(new String[] { "ann@example.com" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void resultWithoutUserHasNoAddress() throws Exception {
        QuizzesReadingActivity quiz = quiz(QuizzesReadingActivity.class);
        for (int i = 0; i < ANIMALS.length; i++)
            quiz.findViewById(R.id.tv_quizzes_slide_next).performClick();
        App.idle(10);
        quiz.findViewById(R.id.tv_score_email).performClick();
        Intent send = shadowOf(quiz).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // With no "user_id" stored, the send intent has no recipient array at all.
        assertNull(send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
