/*
 * Builds one page of the speaking quiz for a single word: its picture and translation, a button
 * that plays its sound, a recorder, and yes/no buttons. The constructor hands in the word, its id,
 * the category and a list of ids to repeat. That list object is shared by every page, so answers
 * on one page change what the others see. The page drives the activity's ViewPager itself, and at
 * the end it can restart the quiz activity with just the repeat ids.
 */
package com.fensalia.languagepal.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fensalia.languagepal.R;
import com.fensalia.languagepal.activities.QuizzesSpeakingActivity;
import com.fensalia.languagepal.data.Word;
import com.fensalia.languagepal.utils.Logger;

import java.util.ArrayList;

/**
 * One page of the speaking quiz: a word's picture, translation and sound, a voice recording, and
 * "do you know this word?". Words answered no are kept in the list shared by all pages.
 */
public class QuizzesSpeakingFragment extends MediaSupportFragment implements View.OnClickListener {

    private Word mWord;

    /**
     * Ids of words answered no. The same list object is given to every page, and it holds each id
     * at most once.
     */
    private ArrayList<Integer> mRepeatWords;

    /**
     * mCategoryId is sent as "category_pos" when the quiz restarts. mWordId is the value this page
     * adds to or removes from mRepeatWords.
     */
    private int mCategoryId, mWordId;

    public QuizzesSpeakingFragment(Word word, ArrayList<Integer> repeatWords, int categoryId, int wordId) {
        mWord = word;
        mRepeatWords = repeatWords;
        mCategoryId = categoryId;
        mWordId = wordId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quizzes_speaking, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs before the click listeners are set, so the player and recorder are prepared before
        // any tap can reach them.
        initMediaPlayer();
        initVoiceRecorder();

        // If the picture fails to load, the translation is not set either. The error is logged and
        // the page is still built.
        try {
            ((ImageView) getView().findViewById(R.id.iv_quizzes_content)).setImageBitmap(mWord.getPicture(getActivity()));
            ((ImageView) getView().findViewById(R.id.iv_quizzes_translation)).setImageBitmap(mWord.getTranslation(getActivity()));
        } catch (Exception e) {
            Logger.e(e);
        }

        for (int id : new int[] { R.id.iv_quizzes_sound, R.id.iv_quizzes_record, R.id.iv_quizzes_speaking_check,
                R.id.iv_quizzes_speaking_uncheck, R.id.tv_quizzes_slide_prev, R.id.tv_quizzes_slide_next })
            getView().findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Looked up on every tap, because the page keeps no reference to the pager.
        ViewPager pager = ((QuizzesSpeakingActivity) getActivity()).getViewPager();
        try {
            switch (v.getId()) {
                case R.id.iv_quizzes_sound:
                    setToPlayer(mWord.getSound(getActivity()));
                    mPlayer.start();
                    break;
                case R.id.iv_quizzes_record:
                    recordVoice();
                    break;
                case R.id.iv_quizzes_speaking_check:
                    // Integer.valueOf makes this remove the id as an object. remove(int) would
                    // treat mWordId as a list position instead.
                    mRepeatWords.remove(Integer.valueOf(mWordId));
                    nextPage(pager);
                    break;
                case R.id.iv_quizzes_speaking_uncheck:
                    // The check keeps the id from being listed twice when the page is answered no
                    // again.
                    if (!mRepeatWords.contains(mWordId))
                        mRepeatWords.add(mWordId);
                    nextPage(pager);
                    break;
                case R.id.tv_quizzes_slide_prev:
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
                    break;
                case R.id.tv_quizzes_slide_next:
                    nextPage(pager);
                    break;
            }
        } catch (Exception e) {
            // Any failure in these actions, such as loading the sound, is logged and the tap has
            // no further effect.
            Logger.e(e);
        }
    }

    /**
     * Past the last page, words answered no can be gone through again.
     */
    private void nextPage(ViewPager pager) {
        // Example: with 6 pages, a tap on page 4 moves to page 5. On page 5 the check 6 < 6 fails
        // and the end-of-list branch runs.
        if (pager.getCurrentItem() + 1 < pager.getAdapter().getCount()) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        } else if (!mRepeatWords.isEmpty()) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.quizzes_speaking_repeat_words)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The list is copied into an int[] because the intent carries the ids
                            // as an int array under "ids".
                            int[] ids = new int[mRepeatWords.size()];
                            for (int i = 0; i < ids.length; i++)
                                ids[i] = mRepeatWords.get(i);
                            Intent intent = new Intent(getActivity(), QuizzesSpeakingActivity.class);
                            intent.putExtra("category_pos", mCategoryId);
                            intent.putExtra("ids", ids);
                            // The new quiz activity gets only the repeat ids, and finishing the
                            // current one keeps back from returning to the old pass.
                            startActivity(intent);
                            getActivity().finish();
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
        }
    }
}
