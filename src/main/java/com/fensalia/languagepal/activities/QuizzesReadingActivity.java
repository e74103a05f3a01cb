package com.fensalia.languagepal.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fensalia.languagepal.R;
import com.fensalia.languagepal.fragments.QuizzesReadingFragment;

public class QuizzesReadingActivity extends DefaultActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quizzes_reading);

        initBackButton();
        // Header calls must follow setContentView, because they look up views in it.
        setHeaderTitle(getString(R.string.quizzes_reading_fullname));

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        QuizzesReadingFragment myFragment = new QuizzesReadingFragment();
        // The container R.id.frag_content comes from activity_quizzes_reading, which must already
        // be set.
        // A turned screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.frag_content, myFragment);
            fragmentTransaction.commit();
        }
    }
}
