/*
 * Shows one category's name, picture and three actions: learn, game and quizzes. The category
 * position comes from the hosting activity's intent extra category_pos, and the node at that
 * position is fetched from the activity's TalkFilesData and parsed into a Category. A tap on an
 * action starts WordPracticeActivity, GamesListActivity or QuizzesActivity and passes the same
 * category_pos on, so the next screen resolves the same category.
 */
package com.fensalia.languagepal.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensalia.languagepal.R;
import com.fensalia.languagepal.activities.DefaultActivity;
import com.fensalia.languagepal.activities.GamesListActivity;
import com.fensalia.languagepal.activities.QuizzesActivity;
import com.fensalia.languagepal.activities.WordPracticeActivity;
import com.fensalia.languagepal.data.Category;
import com.fensalia.languagepal.utils.Logger;
import com.fensalia.languagepal.utils.SharedConstants;

public class CategoryFragment extends DefaultFragment implements
        View.OnClickListener {

    private TextView mTvCategoryName, mTvCategoryLearn, mTvCategoryQuizzes,
            mTvCategoryGame;

    private ImageView mIvCategoryImage;

    private int mCategoryPos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        try {
            // Without the extra the position is -1; item(-1) returns null, Category.parse then
            // throws, and the catch below logs it before any view is looked up or gets a listener.
            mCategoryPos = getActivity().getIntent().getIntExtra(
                    "category_pos", -1);
            Category cat = Category.parse(((DefaultActivity) getActivity())
                    .getTalkFilesData()
                    .getCategories().item(mCategoryPos));
            Logger.i("Category pos = " + mCategoryPos + " name = "
                    + cat.getName() + " image " + cat.getImage());
            mTvCategoryName = (TextView) getView().findViewById(
                    R.id.tv_category_name);
            mIvCategoryImage = (ImageView) getView().findViewById(
                    R.id.iv_category_image);
            mTvCategoryGame = (TextView) getView().findViewById(
                    R.id.tv_category_game);
            mTvCategoryLearn = (TextView) getView().findViewById(
                    R.id.tv_category_learn);
            mTvCategoryQuizzes = (TextView) getView().findViewById(
                    R.id.tv_category_quizzes);

            // Listeners are attached before the text, font and image are set, so a failure while
            // loading the font or picture still leaves the three actions clickable.
            mTvCategoryGame.setOnClickListener(this);
            mTvCategoryLearn.setOnClickListener(this);
            mTvCategoryQuizzes.setOnClickListener(this);

            mTvCategoryName.setText(cat.getName());
            // The font is loaded from the assets on each view creation.
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
                    SharedConstants.FONT_PATH_SQUEAKY_CHALK_SOUND);
            mTvCategoryName.setTypeface(tf);
            mIvCategoryImage.setImageBitmap(cat.getImage(getActivity()));
        } catch (Exception e) {
            Logger.e(e);
        }

    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        // mCategoryPos is the value read in onViewCreated, -1 if the extra was missing.
        intent.putExtra("category_pos", mCategoryPos);
        Logger.i("Category pos = " + mCategoryPos);

        // Only the three action views register this listener, so every click matches one of the
        // cases.
        switch (v.getId()) {
            case R.id.tv_category_learn:
                intent.setClass(getActivity(), WordPracticeActivity.class);
                break;
            case R.id.tv_category_game:
                intent.setClass(getActivity(), GamesListActivity.class);
                break;
            case R.id.tv_category_quizzes:
                intent.setClass(getActivity(), QuizzesActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
    }
}
