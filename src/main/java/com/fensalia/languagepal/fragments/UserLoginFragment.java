/*
 * Lets a stored user log in with an e-mail and password. onClick either validates the form and
 * runs loginUser, or opens sign-up. loginUser queries the users content provider for the e-mail
 * and compares the stored value with a hash built from the typed password. On a match it records
 * the user in the activity, reloads the full row, and shows a welcome dialog that closes the
 * screen. The fields start from the intent's "email" and "password" extras, which may be absent.
 */
package com.fensalia.languagepal.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fensalia.languagepal.R;
import com.fensalia.languagepal.activities.DefaultActivity;
import com.fensalia.languagepal.activities.UserSignupActivity;
import com.fensalia.languagepal.content.UserColumns;
import com.fensalia.languagepal.data.User;
import com.fensalia.languagepal.utils.Logger;

/**
 * Login form. Sign-up opens it with the new user's "email" and "password" extras filled in.
 */
public class UserLoginFragment extends DefaultFragment implements View.OnClickListener {

    private EditText mEtEmail, mEtPassword;

    private DefaultActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mActivity = (DefaultActivity) getActivity();

        mEtEmail = (EditText) getView().findViewById(R.id.et_user_email);
        mEtPassword = (EditText) getView().findViewById(R.id.et_user_password);
        // getStringExtra returns null when the extra is missing, and the field is then left empty.
        mEtEmail.setText(mActivity.getIntent().getStringExtra("email"));
        mEtPassword.setText(mActivity.getIntent().getStringExtra("password"));

        getView().findViewById(R.id.tv_user_submit).setOnClickListener(this);
        getView().findViewById(R.id.iv_user_register_now).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_user_submit:
            // Only a form that passes both checks reaches the database.
            if (checkForm()) {
                loginUser();
            }
            break;
        case R.id.iv_user_register_now:
            startActivity(new Intent(mActivity, UserSignupActivity.class));
            break;
        default:
            break;
        }
    }

    public boolean checkForm() {
        // The e-mail rule is shared with sign-up through UserSignupFragment.EMAIL_PATTERN, so both
        // screens accept the same addresses.
        if (!UserSignupFragment.EMAIL_PATTERN.matcher(mEtEmail.getText().toString()).matches()) {
            mActivity.standardAlertDialog(R.string.user_dialog_title, R.string.user_email_not_valid, null);
        } else if (mEtPassword.getText().toString().length() == 0) {
            mActivity.standardAlertDialog(R.string.user_dialog_title, R.string.user_pass_empty, null);
        } else {
            return true;
        }
        // Each failed check shows one alert, the e-mail check first, and the form is rejected
        // after that single message.
        return false;
    }

    /**
     * Looks the e-mail up among the stored users and checks the password against its stored hash;
     * a match becomes the current user.
     */
    public void loginUser() {
        // Selects the id and password columns of rows whose e-mail equals the typed text. The ?
        // placeholder passes the text as an argument rather than as part of the SQL.
        Cursor c = mActivity.getContentResolver().query(UserColumns.CONTENT_URI,
                new String[] { UserColumns.ID, UserColumns.PASSWORD },
                UserColumns.EMAIL + " = ?",
                new String[] { mEtEmail.getText().toString() }, null);
        try {
            // Only the first matching row is used. No row gives null, which the next check treats
            // like a wrong password.
            String stored = c.moveToFirst() ? c.getString(1) : null;
            // hashPassword gets the typed password together with the stored value, and its result
            // must equal the stored value exactly.
            if (stored == null || !stored.equals(
                    UserSignupFragment.hashPassword(mEtPassword.getText().toString(), stored))) {
                mActivity.standardAlertDialog(R.string.user_dialog_title, R.string.user_auth_failed, null);
                return;
            }
            // setUser needs only the id; the e-mail and names arrive through loadUser.
            User u = new User();
            u.setId(c.getInt(0));
            mActivity.setUser(u);
            // Reads the whole row of the id just stored.
            mActivity.loadUser();
            // The welcome text needs the first name, so it must come after loadUser.
            mActivity.standardAlertDialog(getString(R.string.user_dialog_title),
                    getString(R.string.user_welcome_msg, mActivity.getCurrentUser().getFirstName()),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closing the welcome dialog finishes the login screen.
                            mActivity.finish();
                        }
                    });
        } catch (Exception e) {
            // Errors while reading the row or loading the user are logged, and no message is
            // shown.
            Logger.e(e);
        } finally {
            // Closed in finally, so the cursor is released on the early return and after an
            // exception as well.
            c.close();
        }
    }
}
