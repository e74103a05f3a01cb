/*
 * Robolectric tests of sign-up, login and logout, and of the users ContentProvider behind them.
 * The helpers type, submit and confirm drive the forms. submit returns the message of the latest
 * alert dialog, so every form check is made on the dialog text. signUpAnn is the common start: it
 * goes from the main menu to login and then to the sign-up form, submits a valid form, confirms,
 * and follows to the login screen. The provider tests call the ContentResolver directly on
 * UserColumns.CONTENT_URI and check return counts, row URIs and change notifications.
 */
package com.fensalia.languagepal.fragments;

import static com.fensalia.languagepal.App.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;

import com.fensalia.languagepal.App;
import com.fensalia.languagepal.R;
import com.fensalia.languagepal.activities.DefaultActivity;
import com.fensalia.languagepal.activities.MainMenuActivity;
import com.fensalia.languagepal.activities.UserLoginActivity;
import com.fensalia.languagepal.activities.UserSignupActivity;
import com.fensalia.languagepal.content.UserColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sign up, log in, log out and the users provider. */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /**
     * App.idle(10) gives the submit time to show its dialog. If none is shown,
     * getLatestAlertDialog returns an earlier dialog or null, and the returned message then
     * belongs to another step.
     */
    private static String submit(Activity activity) {
        activity.findViewById(R.id.tv_user_submit).performClick();
        App.idle(10);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle(10);
    }

    /** Main menu, Login, register now: the sign-up form. */
    private static Activity signup() throws Exception {
        // With nobody logged in, the header's right button opens the login screen.
        Activity menu = App.launch();
        menu.findViewById(R.id.btn_header_right).performClick();
        Activity login = follow(menu, UserLoginActivity.class);
        login.findViewById(R.id.iv_user_register_now).performClick();
        return follow(login, UserSignupActivity.class);
    }

    /** Signs Ann up, and returns the login screen that sign-up opens. */
    private static Activity signUpAnn() throws Exception {
        Activity signup = signup();
        type(signup, R.id.et_user_email, "ann@example.com");
        type(signup, R.id.et_user_first_name, "Ann");
        type(signup, R.id.et_user_last_name, "Lee");
        type(signup, R.id.et_user_password, "secret");
        // A valid form must answer user_added_to_db. Confirming that dialog is what opens the
        // login screen.
        assertEquals(signup.getString(R.string.user_added_to_db), submit(signup));
        confirm();
        return follow(signup, UserLoginActivity.class);
    }

    @Test
    public void signUpStoresTheUserAndOpensLoginFilledIn() throws Exception {
        Activity login = signUpAnn();
        // The login screen opens with the new email and password already filled in.
        assertEquals("ann@example.com", ((EditText) login.findViewById(R.id.et_user_email)).getText().toString());
        assertEquals("secret", ((EditText) login.findViewById(R.id.et_user_password)).getText().toString());
        Cursor c = login.getContentResolver().query(UserColumns.CONTENT_URI,
                new String[] { UserColumns.FIRST_NAME, UserColumns.LAST_NAME, UserColumns.PASSWORD },
                UserColumns.EMAIL + " = ?", new String[] { "ann@example.com" }, null);
        assertTrue(c.moveToFirst());
        assertEquals("Ann Lee", c.getString(0) + " " + c.getString(1));
        assertFalse(c.getString(2).contains("secret")); // kept as a salted hash
        // Only one row exists for the email.
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void signUpChecksTheFormInOrder() throws Exception {
        Activity signup = signup();
        // messages, fields and values are parallel arrays. Each submit must report the first field
        // still invalid, and that field is then fixed, so the next submit reports the next one. It
        // starts with an invalid email, empty names and a two-letter password, and "abc" is
        // accepted where "ab" was not.
        int[] messages = { R.string.user_email_not_valid, R.string.user_first_name_empty,
                R.string.user_last_name_empty, R.string.user_pass_not_valid };
        int[] fields = { R.id.et_user_email, R.id.et_user_first_name, R.id.et_user_last_name, R.id.et_user_password };
        String[] values = { "bob@example.com", "Bob", "Day", "abc" };
        type(signup, R.id.et_user_email, "bob@example");
        type(signup, R.id.et_user_password, "ab");
        for (int i = 0; i < messages.length; i++) {
            assertEquals(signup.getString(messages[i]), submit(signup));
            type(signup, fields[i], values[i]);
        }
        assertEquals(signup.getString(R.string.user_added_to_db), submit(signup));
        // Submitting the same form again is refused with user_exists, so an email can be added
        // only once.
        assertEquals(signup.getString(R.string.user_exists), submit(signup));
    }

    @Test
    public void loginStoresTheUserWhoIsLoadedOnTheNextStart() throws Exception {
        Activity login = signUpAnn();
        // The welcome text is built from the user's first name.
        assertEquals("Welcome, Ann!", submit(login));
        // The user is already in the system while the welcome dialog shows. Confirming it finishes
        // the login screen.
        DefaultActivity screen = (DefaultActivity) login;
        assertTrue(screen.isUserInSystem());
        assertEquals("ann@example.com", screen.getCurrentUser().getEmail());
        confirm();
        assertTrue(login.isFinishing());

        // A fresh launch loads the logged-in user again, and the header offers Logout.
        DefaultActivity menu = (DefaultActivity) App.launch();
        assertEquals("ann@example.com", menu.getCurrentUser().getEmail());
        assertEquals("Logout", ((android.widget.Button) menu.findViewById(R.id.btn_header_right)).getText().toString());
    }

    @Test
    public void loginChecksTheFormAndRefusesWrongPasswords() throws Exception {
        Activity login = signUpAnn();
        // The email format is checked first, then an empty password, then the password itself. A
        // failed login leaves nobody in the system.
        type(login, R.id.et_user_email, "ann@");
        assertEquals(login.getString(R.string.user_email_not_valid), submit(login));
        type(login, R.id.et_user_email, "ann@example.com");
        type(login, R.id.et_user_password, "");
        assertEquals(login.getString(R.string.user_pass_empty), submit(login));
        type(login, R.id.et_user_password, "wrong");
        assertEquals(login.getString(R.string.user_auth_failed), submit(login));
        assertFalse(((DefaultActivity) login).isUserInSystem());
    }

    @Test
    public void logoutForgetsTheUserAndOpensLogin() throws Exception {
        Activity login = signUpAnn();
        // The login dialog is left open: by then the user is already stored, so the next launch
        // starts logged in.
        submit(login);
        MainMenuActivity menu = (MainMenuActivity) App.launch();
        // Pressing the header button while logged in logs the user out and opens the login screen.
        // A later launch shows Login again.
        menu.findViewById(R.id.btn_header_right).performClick();
        assertFalse(menu.isUserInSystem());
        follow(menu, UserLoginActivity.class);
        assertEquals("Login", ((android.widget.Button) App.launch().findViewById(R.id.btn_header_right)).getText().toString());
    }

    @Test
    public void storedIdWithoutUserStillOpensTheScreen() throws Exception {
        // The stored id matches no row, yet the menu still opens. getCurrentUser is null while
        // isUserInSystem still reports true.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("user_id", 99).commit();
        DefaultActivity menu = (DefaultActivity) App.launch();
        assertNull(menu.getCurrentUser());
        assertTrue(menu.isUserInSystem());
    }

    @Test
    public void providerRefusesUnknownUris() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A path on the provider's own authority that it does not serve: getType, insert and query
        // must each throw IllegalArgumentException.
        Uri unknown = Uri.parse("content://" + UserColumns.CONTENT_URI.getAuthority() + "/words");
        for (Runnable call : new Runnable[] {
                () -> resolver.getType(unknown),
                () -> resolver.insert(unknown, new ContentValues()),
                () -> resolver.query(unknown, null, null, null, null) }) {
            try {
                call.run();
                // A call that returns throws this AssertionError, which the catch below does not
                // swallow, because the catch takes only IllegalArgumentException.
                throw new AssertionError("accepted " + unknown);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void providerInsertsQueriesUpdatesAndDeletesUsers() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertEquals(UserColumns.CONTENT_TYPE, resolver.getType(UserColumns.CONTENT_URI));

        ContentValues one = new ContentValues();
        one.put(UserColumns.EMAIL, "one@example.com");
        Uri row = resolver.insert(UserColumns.CONTENT_URI, one);
        // In a fresh database the first row gets id 1, so its URI is CONTENT_URI + "/1".
        assertEquals(UserColumns.CONTENT_URI + "/1", row.toString());

        ContentValues two = new ContentValues(), three = new ContentValues();
        two.put(UserColumns.EMAIL, "two@example.com");
        three.put(UserColumns.EMAIL, "three@example.com");
        // bulkInsert returns the number of rows added, here 2.
        assertEquals(2, resolver.bulkInsert(UserColumns.CONTENT_URI, new ContentValues[] { two, three }));

        Cursor watched = resolver.query(UserColumns.CONTENT_URI, null, null, null, null);
        int[] changes = { 0 };
        // The observer counts change notifications on a cursor over all users. App.idle(10) after
        // each change lets them be delivered, and update and delete raise one each.
        watched.registerContentObserver(new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes[0]++;
            }
        });
        ContentValues renamed = new ContentValues();
        renamed.put(UserColumns.FIRST_NAME, "Tom");
        assertEquals(1, resolver.update(UserColumns.CONTENT_URI, renamed, UserColumns.EMAIL + " = ?",
                new String[] { "two@example.com" }));
        App.idle(10);
        assertEquals(1, changes[0]); // the users' cursors hear of the change
        // Deleting id 1 leaves the second and third rows.
        assertEquals(1, resolver.delete(UserColumns.CONTENT_URI, UserColumns.ID + " = ?", new String[] { "1" }));
        App.idle(10);
        assertEquals(2, changes[0]);
        watched.close();

        // Sorting by ID puts the renamed row first. The third row was never given a first name, so
        // that column reads null.
        Cursor c = resolver.query(UserColumns.CONTENT_URI, new String[] { UserColumns.EMAIL, UserColumns.FIRST_NAME },
                null, null, UserColumns.ID);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("two@example.com Tom", c.getString(0) + " " + c.getString(1));
        c.moveToNext();
        assertEquals("three@example.com", c.getString(0));
        assertNull(c.getString(1));
        c.close();
    }
}
