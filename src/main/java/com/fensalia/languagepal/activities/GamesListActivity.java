/*
 * Sets the activity_games_list layout, makes the header's left button act as back, and titles the
 * header with the game_name string.
 */
package com.fensalia.languagepal.activities;

import android.os.Bundle;

import com.fensalia.languagepal.R;

public class GamesListActivity extends DefaultActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_games_list);

        initBackButton();
        setHeaderTitle(getString(R.string.game_name));
    }
}
