/*
 * Collects a new user's e-mail, names and password from the signup layout, validates them and
 * stores the user through the content resolver. A click on the submit view runs checkForm, which
 * stops at the first failing field with an alert, and only when every field passes does it query
 * whether the e-mail is already stored. registerUser then inserts the row with a freshly salted
 * password hash. When the confirmation dialog is clicked, it opens the login activity with the
 * typed e-mail and plain password as extras. onViewCreated must run before any click, since it
 * binds the fields and the host activity that every other method uses.
 */
package com.fensalia.languagepal.fragments;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fensalia.languagepal.R;
import com.fensalia.languagepal.activities.DefaultActivity;
import com.fensalia.languagepal.activities.UserLoginActivity;
import com.fensalia.languagepal.content.UserColumns;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class UserSignupFragment extends DefaultFragment implements View.OnClickListener {

    /** A well-formed e-mail address; the login form checks it too. */
    static final Pattern EMAIL_PATTERN = Pattern.compile("[A-Z0-9._%-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}", Pattern.CASE_INSENSITIVE);

    /**
     * The password as it is stored: the salt, a colon and the password's PBKDF2 hash in hex. Only
     * the part of salt before a colon is used, so a stored value gives its own salt back.
     */
    static String hashPassword(String password, String salt) {
        // For a stored value "ab12:9f3c" this leaves "ab12", and a salt with no colon is kept
        // whole.
        salt = salt.split(":")[0];
        try {
            // The 10000 iterations and 256-bit length give a 32-byte hash, and the same password
            // and salt always give the same result, so a stored value can be recomputed and
            // compared.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(
                    new PBEKeySpec(password.toCharArray(), salt.getBytes("UTF-8"), 10000, 256)).getEncoded();
            // The sign argument 1 keeps the bytes non-negative, and toString(16) drops leading
            // zeros, so the hex part can be shorter than 64 characters, though identically for
            // every call.
            return salt + ":" + new BigInteger(1, hash).toString(16);
        } catch (Exception e) {
            // Checked failures, such as an unavailable algorithm or encoding, are rethrown
            // unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    private EditText mEtEmail, mEtFirstName, mEtLastName, mEtPassword;

    private DefaultActivity mActivity;

    private TextView mTvSubmit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signup, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host must be a DefaultActivity, since its alert dialog and content resolver are used
        // throughout.
        mActivity = (DefaultActivity) getActivity();

        mEtEmail = (EditText) getView().findViewById(R.id.et_user_email);
        mEtPassword = (EditText) getView().findViewById(R.id.et_user_password);
        mEtFirstName = (EditText) getView().findViewById(R.id.et_user_first_name);
        mEtLastName = (EditText) getView().findViewById(R.id.et_user_last_name);

        mTvSubmit = (TextView) getView().findViewById(R.id.tv_user_submit);
        // This is the only view that reports here, so onClick's default branch is never expected
        // to do anything.
        mTvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_user_submit:
            // checkForm shows its own alert on failure, so nothing more is needed when it returns
            // false.
            if (checkForm()) {
                registerUser();
            }
            break;
        default:
            break;
        }
    }

    public void registerUser() {
        ContentValues cv = new ContentValues();

        cv.put(UserColumns.EMAIL, mEtEmail.getText().toString());
        // The salt is a random number in [0, 2^64) written in hex, up to 16 characters with no
        // colon, so hashPassword uses it whole and each signup gets a different salt.
        cv.put(UserColumns.PASSWORD, hashPassword(mEtPassword.getText().toString(),
                new BigInteger(64, new SecureRandom()).toString(16)));
        cv.put(UserColumns.FIRST_NAME, mEtFirstName.getText().toString());
        cv.put(UserColumns.LAST_NAME, mEtLastName.getText().toString());

        // The insert's result is not checked, so the success dialog appears whatever the provider
        // returns.
        mActivity.getContentResolver().insert(UserColumns.CONTENT_URI, cv);
        mActivity.standardAlertDialog(R.string.user_dialog_title, R.string.user_added_to_db,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(mActivity, UserLoginActivity.class);
                        // The fields are read when the dialog is clicked, and the raw password,
                        // not its hash, is passed on.
                        i.putExtra("email", mEtEmail.getText().toString());
                        i.putExtra("password", mEtPassword.getText().toString());
                        startActivity(i);
                    }
                });
    }

    public boolean userExists(String email) {
        // Only the row count matters, so one column is projected and the e-mail is bound as an
        // argument rather than spliced into the selection.
        Cursor c = mActivity.getContentResolver().query(UserColumns.CONTENT_URI,
                new String[] { UserColumns.FIRST_NAME }, "email =  ?", new String[] { email }, null);
        try {
            return (c.getCount() > 0);
        } finally {
            // The finally block closes the cursor even if getCount throws.
            c.close();
        }
    }

    public boolean checkForm() {
        Matcher emailMatcher = EMAIL_PATTERN.matcher(mEtEmail.getText().toString());
        if (!emailMatcher.matches()) {
            mActivity.standardAlertDialog(R.string.user_dialog_title, R.string.user_email_not_valid, null);
        } else if (mEtFirstName.getText().toString().length() == 0) {
            mActivity.standardAlertDialog(R.string.user_dialog_title, R.string.user_first_name_empty, null);
        } else if (mEtLastName.getText().toString().length() == 0) {
            mActivity.standardAlertDialog(R.string.user_dialog_title, R.string.user_last_name_empty, null);
        } else if (mEtPassword.getText().toString().length() < 3) {
            mActivity.standardAlertDialog(R.string.user_dialog_title, R.string.user_pass_not_valid, null);
        } else if (!userExists(mEtEmail.getText().toString())) {
            return true;
        } else {
            mActivity.standardAlertDialog(R.string.user_dialog_title, R.string.user_exists, null);
        }
        // Every alert branch falls through to here, so only a new, valid entry returns true.
        return false;
    }
}
