/*
 * Menu screen for a single category's quizzes. It shows the category picture and a title in a
 * chalk-style font, plus three text entries that each open the listening, speaking or reading quiz
 * activity. The category index is read from the host activity's "category_pos" intent extra and
 * passed on unchanged to the chosen quiz.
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
import com.fensalia.languagepal.activities.QuizzesListeningActivity;
import com.fensalia.languagepal.activities.QuizzesReadingActivity;
import com.fensalia.languagepal.activities.QuizzesSpeakingActivity;
import com.fensalia.languagepal.data.Category;
import com.fensalia.languagepal.utils.Logger;
import com.fensalia.languagepal.utils.SharedConstants;

public class QuizzesFragment extends DefaultFragment implements View.OnClickListener {

    private TextView mTvQuizzesName,
            mTvListening, mTvSpeaking, mTvReading;

    private ImageView mIvCategoryImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quizzes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getView returns the layout inflated in onCreateView, so these lookups find its children.
        mTvQuizzesName = (TextView) getView().findViewById(R.id.tv_quizzes_name);

        // The typeface is loaded from assets again each time the view is created.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), SharedConstants.FONT_PATH_SQUEAKY_CHALK_SOUND);
        mTvQuizzesName.setTypeface(tf);

        mIvCategoryImage = (ImageView) getView().findViewById(R.id.iv_category_image);

        mTvListening = (TextView) getView().findViewById(R.id.tv_quizzes_listening);
        mTvSpeaking = (TextView) getView().findViewById(R.id.tv_quizzes_speaking);
        mTvReading = (TextView) getView().findViewById(R.id.tv_quizzes_reading);
        // The fragment is the single click listener for all three entries, and onClick tells them
        // apart by view id.
        mTvListening.setOnClickListener(this);
        mTvSpeaking.setOnClickListener(this);
        mTvReading.setOnClickListener(this);

        try {
            // The extra defaults to -1 when it is missing. Any exception from the category lookup
            // or from loading its image is only logged, so the screen still appears, just without
            // the picture.
            int categoryPos = getActivity().getIntent().getIntExtra("category_pos", -1);
            Category cat = Category.parse(((DefaultActivity) getActivity()).getTalkFilesData().getCategories().item(categoryPos));
            mIvCategoryImage.setImageBitmap(cat.getImage(getActivity()));
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public void onClick(View v) {
        Logger.i();
        Intent intent = new Intent();

        // The category index is forwarded so the quiz activity opens the same category; it is -1
        // if this activity received none.
        intent.putExtra("category_pos", getActivity().getIntent().getIntExtra("category_pos", -1));

        // Each of the three registered views maps to exactly one quiz activity class.
        switch (v.getId()) {
            case R.id.tv_quizzes_listening:
                intent.setClass(getActivity(), QuizzesListeningActivity.class);
                break;
            case R.id.tv_quizzes_speaking:
                intent.setClass(getActivity(), QuizzesSpeakingActivity.class);
                break;
            case R.id.tv_quizzes_reading:
                intent.setClass(getActivity(), QuizzesReadingActivity.class);
                break;
        }

        startActivity(intent);
    }

}
