/*
 * Sets the activity_quizzes layout, makes the header's left button act as back, and titles the
 * header with the category_quizzes string.
 */
package com.fensalia.languagepal.activities;

import android.os.Bundle;

import com.fensalia.languagepal.R;

public class QuizzesActivity extends DefaultActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quizzes);

        initBackButton();
        setHeaderTitle(getString(R.string.category_quizzes));
    }
}
