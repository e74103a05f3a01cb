/*
 * Hosts one game level: the intent's "level" extra names a LEVEL constant, which picks both the
 * header title and the level fragment added to the frag_content container. Window focus changes
 * are then passed on to that fragment.
 */
package com.fensalia.languagepal.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fensalia.languagepal.R;
import com.fensalia.languagepal.fragments.DefaultFragment;
import com.fensalia.languagepal.fragments.GameLevelEasyFragment;
import com.fensalia.languagepal.fragments.GameLevelHardFragment;
import com.fensalia.languagepal.fragments.GameLevelMediumFragment;

public class GameActivity extends DefaultActivity {

    /**
     * The constant names are the only accepted values of the "level" extra.
     */
    public static enum LEVEL { EASY, MEDIUM, HARD }

    /**
     * Kept so onWindowFocusChanged can reach the level fragment made in onCreate.
     */
    private DefaultFragment mFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        initBackButton();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // valueOf needs the exact constant name, for example "MEDIUM"; any other string throws
        // IllegalArgumentException.
        LEVEL level = LEVEL.valueOf(getIntent().getExtras().getString("level"));

        mFrag = null;
        String title = null;
        switch (level){
            case EASY:
                title = getString(R.string.game_level_easy_fullname);
                mFrag = new GameLevelEasyFragment();
                break;
            case MEDIUM:
                title = getString(R.string.game_level_medium_fullname);
                mFrag = new GameLevelMediumFragment();
                break;
            case HARD:
                title = getString(R.string.game_level_hard_fullname);
                mFrag = new GameLevelHardFragment();
                break;
        }

        setHeaderTitle(title);

        // Every LEVEL case assigns mFrag, so it is not null here.
        // A turned screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.frag_content, mFrag);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards each gain or loss of window focus to the level fragment through
        // onActivityWindowFocused.
        mFrag.onActivityWindowFocused(hasFocus);
    }
}
