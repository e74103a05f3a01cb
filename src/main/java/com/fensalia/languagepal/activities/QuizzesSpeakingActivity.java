/*
 * Pages through speaking quiz items in a ViewPager. The intent's "category_pos" int and "ids" int
 * array go to a QuizzesSpeakingAdapter built on the support fragment manager, and every page
 * change broadcasts ACTION_MEDIA_RESET. getViewPager hands the pager to other code that holds this
 * activity.
 */
package com.fensalia.languagepal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.fensalia.languagepal.R;
import com.fensalia.languagepal.adapters.QuizzesSpeakingAdapter;
import com.fensalia.languagepal.utils.Logger;
import com.fensalia.languagepal.utils.SharedConstants;

import java.util.Arrays;

public class QuizzesSpeakingActivity extends DefaultActivity {

    private int mCategoryId;
    private int[] mIds;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quizzes_speaking);

        initBackButton();
        setHeaderTitle(getString(R.string.quizzes_speaking_fullname));

        // Without extras, or without the "category_pos" key, the category falls back to -1.
        mCategoryId = getIntent().getExtras() != null ? getIntent().getExtras().getInt("category_pos", -1) : -1;

        Logger.i("category pos " + mCategoryId);

        mViewPager = (ViewPager) findViewById(R.id.vp_pager);

        // Without extras or an "ids" key, mIds becomes an empty array instead of staying null.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ids"))
            mIds = getIntent().getExtras().getIntArray("ids");
        else
            mIds = new int[0];

        Logger.v("loading ids " + Arrays.toString(mIds));

        QuizzesSpeakingAdapter pagerAdapter = new QuizzesSpeakingAdapter(getSupportFragmentManager(), this, mCategoryId, mIds);
        mViewPager.setAdapter(pagerAdapter);
        // A new page stops whatever the pages play.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                sendBroadcast(new Intent(SharedConstants.ACTION_MEDIA_RESET));
            }
        });
    }

    /**
     * Returns the pager found in onCreate; it is null before onCreate runs.
     */
    public ViewPager getViewPager() {
        return mViewPager;
    }
}
