/*
 * Runs a multiple-choice reading quiz over one category. For the current word it shows the word's
 * picture and four translation images, one of which belongs to that word. The category comes from
 * the activity's "category_pos" extra. loadWords draws a new set of four each time the position
 * changes, and onClick handles paging, picks and scoring. Score changes go straight to the
 * activity header. Stepping past the last word replaces this fragment with ScoreResultFragment,
 * which carries the score.
 */
package com.fensalia.languagepal.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fensalia.languagepal.R;
import com.fensalia.languagepal.activities.DefaultActivity;
import com.fensalia.languagepal.data.Category;
import com.fensalia.languagepal.data.Word;
import com.fensalia.languagepal.utils.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Reading quiz: the category's words one at a time, each as a picture with four written words
 * (translation images) of which one is right.
 */
public class QuizzesReadingFragment extends DefaultFragment implements View.OnClickListener {

    private DefaultActivity mActivity;

    private Category mCategory;

    private ImageView mIvContent;

    private List<ImageView> mIvWords;

    /**
     * The four words on offer, indexed like mIvWords. The element at mWordPos also supplies the
     * large picture.
     */
    private Word[] mWord;

    /**
     * mWordPos is the index of the right one among the four, mCategoryWordPos the word of the
     * category that is asked.
     */
    private int mWordPos, mCategoryWordPos = 0;

    /**
     * Running total: +5 for the first right pick of a word, and −1 for each new wrong pick,
     * floored at 0.
     */
    private int mScores = 0;

    /**
     * Words already found; picks on them no longer count.
     */
    private Set<Integer> mSolvedWords = new HashSet<>();

    /**
     * Option views already tapped for the word on show. loadWords clears it, so each option counts
     * once per showing of a word.
     */
    private Set<View> mImageClicks = new HashSet<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quizzes_reading, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mActivity = (DefaultActivity) getActivity();
        // The starting intent must carry "category_pos", which indexes the talk file's categories.
        // The category is parsed again each time the view is created.
        mCategory = Category.parse(mActivity.getTalkFilesData()
                .getCategory(mActivity.getIntent().getExtras().getInt("category_pos")));

        mIvContent = (ImageView) getView().findViewById(R.id.is_quizzes_content);
        mIvWords = new ArrayList<>();
        // The order of these ids is the option index: mIvWords.get(i) shows mWord[i], and indexOf
        // on a tapped view gives i back.
        for (int id : new int[] { R.id.iv_quizzes_word0, R.id.iv_quizzes_word1, R.id.iv_quizzes_word2, R.id.iv_quizzes_word3 }) {
            ImageView iv = (ImageView) getView().findViewById(id);
            iv.setOnClickListener(this);
            mIvWords.add(iv);
        }
        getView().findViewById(R.id.tv_quizzes_slide_prev).setOnClickListener(this);
        getView().findViewById(R.id.tv_quizzes_slide_next).setOnClickListener(this);

        // loadWords uses mIvContent and mIvWords, so it runs only after both are looked up above.
        loadWords();
        updateScores();
    }

    public void loadWords() {
        try {
            // The right answer's slot, 0 to 3, is chosen anew for every load, so it does not sit
            // in a fixed place.
            mWordPos = new Random().nextInt(4);
            mWord = mCategory.getRandomWords(4, mCategoryWordPos, mWordPos);
            mIvContent.setImageBitmap(mWord[mWordPos].getPicture(mActivity));
            for (int i = 0; i < mIvWords.size(); i++)
                mIvWords.get(i).setImageBitmap(mWord[i].getTranslation(mActivity));
            // Cleared after the new images are set, so the four views can be tapped again for the
            // new word.
            mImageClicks.clear();
        } catch (Exception e) {
            // Any failure while reading words or images is only logged. The views keep whatever
            // images were set before the failure.
            Logger.e(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_quizzes_slide_prev:
                // Going back from the first word does nothing.
                if (mCategoryWordPos > 0) {
                    mCategoryWordPos--;
                    loadWords();
                }
                break;
            case R.id.tv_quizzes_slide_next:
                // Example: with 6 words, pressing next at position 5 fails the check 6 < 6 and
                // shows the result instead.
                if (mCategoryWordPos + 1 < mCategory.getWordsCount()) {
                    mCategoryWordPos++;
                    loadWords();
                } else
                    showResult();
                break;
            default: // the four words
                // A solved word ignores every tap, even after paging away and back, because
                // mSolvedWords is never cleared. add returning false means this option was already
                // tapped during this showing.
                if (mSolvedWords.contains(mCategoryWordPos) || !mImageClicks.add(v))
                    break;
                // indexOf finds the tapped view because every option view is one of the four in
                // mIvWords.
                if (mIvWords.indexOf(v) == mWordPos) {
                    mSolvedWords.add(mCategoryWordPos);
                    mScores += 5;
                    ((ImageView) v).setImageResource(R.drawable.check);
                } else {
                    // A wrong pick takes 1 point, never going below 0.
                    mScores = mScores > 0 ? mScores - 1 : mScores;
                    ((ImageView) v).setImageResource(R.drawable.close);
                }
                // Runs after both outcomes, so the header always shows the new total.
                updateScores();
                break;
        }
    }

    private void updateScores() {
        mActivity.setHeaderScore(mScores);
    }

    /**
     * Replacing the content of R.id.frag_content removes this quiz. The "activity" argument names
     * the kind of exercise in the result e-mail.
     */
    public void showResult() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        ScoreResultFragment myFragment = new ScoreResultFragment();

        Bundle args = new Bundle();
        args.putInt("scores", mScores);
        args.putString("title", getActivity().getString(R.string.quizzes_reading_fullname));
        args.putString("category_name", mCategory.getName());
        args.putString("activity", "quizzes");
        myFragment.setArguments(args);

        fragmentTransaction.replace(R.id.frag_content, myFragment);
        fragmentTransaction.commit();
    }
}
