/*
 * Sets the activity_user_signup layout, makes the header's left button act as back, and titles the
 * header with the user_signup string.
 */
package com.fensalia.languagepal.activities;

import android.os.Bundle;

import com.fensalia.languagepal.R;

public class UserSignupActivity extends DefaultActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_signup);

        initBackButton();
        setHeaderTitle(getString(R.string.user_signup));
    }
}
