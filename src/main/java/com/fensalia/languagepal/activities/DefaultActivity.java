/*
 * Base screen for the app: on creation it hides the title bar, initialises the Crittercism
 * library, loads the signed-in user if a user id is saved, and routes volume keys to the music
 * stream. The saved USER_ID in the default shared preferences is the shared state: setUser writes
 * it and caches the User, userLogout removes it, isUserInSystem tests it, and loadUser reads the
 * matching row through the content resolver. The header helpers look their views up by id, so a
 * subclass must call setContentView with a layout containing the header before using them.
 */
package com.fensalia.languagepal.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.fensalia.languagepal.R;
import com.fensalia.languagepal.content.UserColumns;
import com.fensalia.languagepal.data.TalkFilesData;
import com.fensalia.languagepal.data.User;
import com.fensalia.languagepal.utils.Logger;
import com.fensalia.languagepal.utils.SharedConstants;

public abstract class DefaultActivity extends FragmentActivity {

    private SharedPreferences mPrefs;
    private User mUser;
    /**
     * Static, so every screen shares one TalkFilesData, built on the first getTalkFilesData call.
     */
    private static TalkFilesData mTalkFilesData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This should be before setContentView because it removes
        // the title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

       // Crittercism init
        Crittercism.init(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");

        // Load user if exist
        if(isUserInSystem())
            try {
                loadUser();
            } catch (Exception e) {
                Logger.e(e);
            }

        // Hardware volume keys then change media volume on these screens rather than the ringer
        // volume.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public TalkFilesData getTalkFilesData() {
        // If the constructor throws, the field stays null, so this call returns null and the next
        // call tries again.
        if(mTalkFilesData == null)
            try {
                mTalkFilesData = new TalkFilesData(this);
            } catch (Exception e) {
                Logger.e(e);
            }

        return mTalkFilesData;
    }

    public boolean isTablet() {
        // Keeps only the size bits of screenLayout; large and extra-large screens count as
        // tablets, while a small or normal screen returns false.
        return ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE) || ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    /**
     * The dialog is already shown when it is returned, with a single OK button that runs
     * onClickListener.
     */
    public AlertDialog standardAlertDialog(String title, String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(title);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), onClickListener);
        alertDialog.setMessage(message);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Resolves both string resource ids, then delegates to the String overload.
     */
    public AlertDialog standardAlertDialog(int title, int message, DialogInterface.OnClickListener onClickListener) {
        return standardAlertDialog(getString(title), getString(message), onClickListener);
    }

    public SharedPreferences getPrefs() {
        if(mPrefs == null)
            mPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        return mPrefs;
    }

    public void loadUser() throws Exception {
        // Selects the row whose id equals the saved USER_ID, bound as a string; with no saved id
        // the argument is "-1".
        Cursor c = getContentResolver().query(UserColumns.CONTENT_URI,
                new String[] {
                        UserColumns.ID,
                        UserColumns.EMAIL,
                        UserColumns.FIRST_NAME,
                        UserColumns.LAST_NAME,
                },
                "id = ? ",
                new String[] { String.valueOf(getPrefs().getInt(SharedConstants.Prefs.USER_ID, -1)) },
                null);

        // An empty result closes the cursor before throwing, and the message carries the id that
        // was looked up.
        if(c.getCount() <= 0) {
            c.close();
            throw new Exception("User not found via id = " + getPrefs().getInt(SharedConstants.Prefs.USER_ID, -1));
        }

        c.moveToFirst();
        User u = new User();
        // Column indexes 0 to 3 follow the projection order ID, EMAIL, FIRST_NAME, LAST_NAME, so
        // reordering the projection means changing these indexes too.
        u.setId(c.getInt(0));
        u.setEmail(c.getString(1));
        u.setFirstName(c.getString(2));
        u.setLastName(c.getString(3));

        mUser = u;

        c.close();
    }

    public boolean isUserInSystem() {
        // -1 is the marker for no saved id, so a stored id of -1 also reads as no user.
        return getPrefs().getInt(SharedConstants.Prefs.USER_ID, -1) != -1;
    }

    public User getCurrentUser() {
        return mUser;
    }

    public void setUser(User u) {
        // commit writes synchronously, so isUserInSystem sees the new id as soon as this returns.
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(SharedConstants.Prefs.USER_ID, u.getId());
        editor.commit();

        mUser = u;
    }

    public void userLogout() {
        SharedPreferences.Editor editor = getPrefs().edit();
        // Removes only the saved id; the User held in mUser is not cleared here.
        editor.remove(SharedConstants.Prefs.USER_ID);
        editor.commit();
    }

    public void setHeaderRightButton(String title, View.OnClickListener listener) {
        // The button is found in the current content view, and it is made visible only after its
        // text and listener are set.
        Button btn = (Button) findViewById(R.id.btn_header_right);
        btn.setText(title);
        btn.setOnClickListener(listener);
        btn.setVisibility(Button.VISIBLE);
    }

    public void setHeaderScore(int score) {
        // Shows the score as text on a button; no click listener is set here.
        Button btn = (Button) findViewById(R.id.btn_header_score);
        btn.setText(String.valueOf(score));
        btn.setVisibility(Button.VISIBLE);
    }

    public void setHeaderLeftButton(String title, View.OnClickListener listener) {
        Button btn = (Button) findViewById(R.id.btn_header_left);
        btn.setText(title);
        btn.setOnClickListener(listener);
        btn.setVisibility(Button.VISIBLE);
    }

    protected void setHeaderTitle(String title) {
        TextView tv = (TextView) findViewById(R.id.tv_header_title);
        tv.setText(title);
    }

    protected void initBackButton() {
        // The header's left button behaves like the system back key.
        setHeaderLeftButton(getString(R.string.header_go_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

}
