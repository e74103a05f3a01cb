/*
 * Main menu whose header right button follows the login state; it is rebuilt on every resume, so
 * it updates after returning from the login screen.
 */
package com.fensalia.languagepal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fensalia.languagepal.R;

public class MainMenuActivity extends DefaultActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The label is chosen on resume, but the logout check runs again on each tap; either way
        // the tap opens the login screen, after removing any saved id.
        setHeaderRightButton(getString(isUserInSystem() ? R.string.user_logout : R.string.user_login), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUserInSystem())
                    userLogout();
                startActivity(new Intent(MainMenuActivity.this, UserLoginActivity.class));
            }
        });
    }
}
