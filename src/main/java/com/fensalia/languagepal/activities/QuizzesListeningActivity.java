package com.fensalia.languagepal.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fensalia.languagepal.R;
import com.fensalia.languagepal.fragments.QuizzesListeningFragment;

public class QuizzesListeningActivity extends DefaultActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quizzes_listening);

        // The back button and title need this layout's header views.
        initBackButton();
        setHeaderTitle(getString(R.string.quizzes_listening_fullname));

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        QuizzesListeningFragment myFragment = new QuizzesListeningFragment();
        // R.id.frag_content must exist in activity_quizzes_listening, so setContentView has to run
        // before this transaction.
        // A turned screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.frag_content, myFragment);
            fragmentTransaction.commit();
        }
    }
}
