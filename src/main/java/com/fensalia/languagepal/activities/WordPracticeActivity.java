/*
 * Sets the activity_word_practice layout, makes the header's left button act as back, and titles
 * the header with the word_practice_name string.
 */
package com.fensalia.languagepal.activities;

import android.os.Bundle;

import com.fensalia.languagepal.R;

public class WordPracticeActivity extends DefaultActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_practice);

        initBackButton();
        setHeaderTitle(getString(R.string.word_practice_name));
    }
}
