/*
 * Sets the activity_credits layout, makes the header's left button act as back, and titles the
 * header with the main_menu_credits string.
 */
package com.fensalia.languagepal.activities;

import android.os.Bundle;

import com.fensalia.languagepal.R;

public class CreditsActivity extends DefaultActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_credits);

        initBackButton();
        setHeaderTitle(getString(R.string.main_menu_credits));
    }
}
