/*
 * Listening quiz: each round shows four pictures and a translation, plays one word's sound, and
 * scores the player's pick of the matching picture. The views fade in one at a time in mImageViews
 * order, four pictures and then the play button, driven by a shared animation listener, and the
 * sound plays once all are visible. A correct tap, or a third distinct wrong tap, fades them out
 * in reverse order. After that the next round loads, or the score result replaces this fragment
 * once the correct-answer count reaches the category's word count. A correct pick adds 5 points
 * and a wrong pick subtracts 1, never going below 0.
 */
package com.fensalia.languagepal.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

public class QuizzesListeningFragment extends MediaSupportFragment implements View.OnClickListener {

    private ImageView mIvPlay, mIvTranslation,
            mIvImageLeftBottom, mIvImageLeftTop, mIvImageRightBottom, mIvImageRightTop;

    private Category mCategory;

    /**
     * The four words of the current round; mWord[mWordPos] is the one whose sound plays.
     */
    private Word[] mWord;

    /**
     * The correct slot, 0 to 3, compared with the clicked picture's tag.
     */
    private int mWordPos = -1;

    private int mScores = 0;

    /**
     * Rounds answered correctly; it is passed to getRandomWords and ends the quiz when it reaches
     * the category's word count.
     */
    private int mCorrectAnswers = 0;

    private Animation mAnimationIn, mAnimationOut;

    private Animation.AnimationListener mAnimationListener;

    private ImageView mAnimatingView;

    /**
     * Index in mImageViews of the next view to fade in, from 0 to 5. nextImage increments it after
     * starting an animation, and previousImage decrements it before starting one.
     */
    private int mAnimatingViewPos;

    private List<ImageView> mImageViews;

    /**
     * While true, correctChoice and incorrectChoice ignore picture taps.
     */
    private boolean mAnimInProgress = false;

    /**
     * Read when an animation ends: true continues fading views out, false continues fading them
     * in.
     */
    private boolean mIsCorrectChoice;

    /**
     * Pictures already tapped this round; loadWords starts a new empty set.
     */
    private Set<ImageView> mImageClicks;


    private DefaultActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quizzes_listening, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mActivity = (DefaultActivity) getActivity();

        mCategory = Category.parse(mActivity.getTalkFilesData()
                .getCategory(getActivity().getIntent().getExtras().getInt("category_pos")));

        // Creates the player that playSound needs, and deletes any recording left over from an
        // earlier one.
        initMediaPlayer();

        mIvPlay = (ImageView) getView().findViewById(R.id.iv_quizzes_play);
        mIvTranslation = (ImageView) getView().findViewById(R.id.iv_quizzes_translation);

        try {
            bindAnimation();

            mIvImageLeftBottom = (ImageView) getView().findViewById(R.id.iv_quizzes_image_left_bottom);
            mIvImageLeftBottom.setOnClickListener(this);

            mIvImageLeftTop = (ImageView) getView().findViewById(R.id.iv_quizzes_image_left_top);
            mIvImageLeftTop.setOnClickListener(this);

            mIvImageRightBottom = (ImageView) getView().findViewById(R.id.iv_quizzes_image_right_bottom);
            mIvImageRightBottom.setOnClickListener(this);

            mIvImageRightTop = (ImageView) getView().findViewById(R.id.iv_quizzes_image_right_top);
            mIvImageRightTop.setOnClickListener(this);

            // The order matters: loadWords fills the views, initCollection builds the list that
            // nextImage walks, and nextImage starts the first fade-in.
            loadWords();
            initCollection();
            nextImage();

            updateScores();

        } catch (Exception e) {
            Logger.e(e);
        }

        mIvPlay.setOnClickListener(this);
    }

    /**
     * Replaces the frag_content container with the score screen, passing the score, the quiz
     * title, the category name and "quizzes" as its arguments.
     */
    public void showResult() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ScoreResultFragment myFragment = new ScoreResultFragment();

        Bundle args = new Bundle();
        args.putInt("scores", mScores);
        args.putString("title", getActivity().getString(R.string.quizzes_listening_fullname));
        args.putString("category_name", mCategory.getName());
        args.putString("activity", "quizzes");
        myFragment.setArguments(args);

        fragmentTransaction.replace(R.id.frag_content, myFragment);
        fragmentTransaction.commit();
    }


    public void loadWords() throws Exception {
        // The correct slot is chosen first and passed, together with the number of correct answers
        // so far, to getRandomWords.
        mWordPos = new Random().nextInt(4);

        mWord = mCategory.getRandomWords(4, mCorrectAnswers, mWordPos);

        mIvTranslation.setImageBitmap(mWord[mWordPos].getTranslation(getActivity()));
        // Word index 0 is top-left, 1 bottom-left, 2 top-right and 3 bottom-right. The order in
        // initCollection and the pictures' numeric tags must match these slots, because a tag is
        // compared with mWordPos and also used as an index into mImageViews.
        mIvImageLeftTop.setImageBitmap(mWord[0].getPicture(getActivity()));
        mIvImageLeftBottom.setImageBitmap(mWord[1].getPicture(getActivity()));
        mIvImageRightTop.setImageBitmap(mWord[2].getPicture(getActivity()));
        mIvImageRightBottom.setImageBitmap(mWord[3].getPicture(getActivity()));

        mImageClicks = new HashSet<>();
    }

    public void initCollection() {
        mImageViews = new ArrayList<>();
        mImageViews.add(mIvImageLeftTop);
        mImageViews.add(mIvImageLeftBottom);

        mImageViews.add(mIvImageRightTop);
        mImageViews.add(mIvImageRightBottom);

        // The play button is added last, so it fades in after the pictures and is the first view
        // to fade out.
        mImageViews.add(mIvPlay);
    }

    public void bindAnimation() {
        mAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the finished animation lets the same view be animated again.
                mAnimatingView.setAnimation(null);

                if (mIsCorrectChoice)
                    previousImage();
                else
                    nextImage();
            }
        };

        // Fade-in lasts 750 ms and fade-out 350 ms. Both use the one listener, so the end of each
        // animation starts the next step.
        mAnimationIn = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        mAnimationIn.setDuration(750);
        mAnimationIn.setAnimationListener(mAnimationListener);


        mAnimationOut = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
        mAnimationOut.setDuration(350);
        mAnimationOut.setAnimationListener(mAnimationListener);
    }

    public void nextImage() {
        Logger.v("next image " + mAnimatingViewPos);
        mAnimInProgress = true;

        // The position equals 5 once all four pictures and the play button are visible, which ends
        // the sequence and plays the word.
        if (mAnimatingViewPos == mImageViews.size()) {
            mAnimInProgress = false;
            playSound();

        } else {
            mAnimatingView = mImageViews.get(mAnimatingViewPos);
            mAnimatingView.setVisibility(View.VISIBLE);
            mAnimatingView.startAnimation(mAnimationIn);

            if (mAnimatingViewPos < mImageViews.size())
                mAnimatingViewPos++;
        }
    }

    public void previousImage() {
        // The decrement comes first, so a fade-out starting at 5 hides indexes 4, 3, 2 and 1. At 0
        // the top-left picture is not hidden; the new round loads and fades in again from index 0.
        if (mAnimatingViewPos > 0)
            mAnimatingViewPos--;
        mAnimInProgress = true;
        Logger.v("previous image " + mAnimatingViewPos);

        if (mAnimatingViewPos == 0) {
            try {
                // For example, with 10 words in the category, the 10th correct round leads to
                // showResult instead of new words.
                if (mCorrectAnswers < mCategory.getWordsCount()) {
                    loadWords();
                    // Switches the listener back to fade-in before the new round starts its
                    // sequence.
                    mIsCorrectChoice = false;
                    nextImage();
                } else
                    showResult();
            } catch (Exception e) {
                Logger.e(e);
            }

        } else {
            mAnimatingView = mImageViews.get(mAnimatingViewPos);
            mAnimatingView.setVisibility(View.INVISIBLE);
            mAnimatingView.startAnimation(mAnimationOut);
        }
    }

    @Override
    public void onClick(View v) {
        Logger.i();
        try {
            switch (v.getId()) {
                case R.id.iv_quizzes_play:
                    playSound();
                    break;
                default: // other images
                    // Picture views carry numeric tags 0 to 3; a tag that is not a number throws,
                    // and the exception is caught and logged below.
                    int val = Integer.parseInt(v.getTag().toString());
                    if (val == mWordPos)
                        correctChoice(val);
                    else {
                        incorrectChoice(val);

                        // After three different wrong pictures, the round ends and new words load.
                        // mCorrectAnswers does not increase, so that word's round counts for
                        // nothing. Taps while the pictures fade out leave the round ending as it is.
                        if (mImageClicks.size() >= 3 && !mIsCorrectChoice) {
                            previousImage(); // hide all images
                            // Set after previousImage has started the first fade-out but before
                            // that animation ends, so the listener keeps hiding views and then
                            // loads the next round.
                            mIsCorrectChoice = true;
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    private void correctChoice(int val) throws Exception {

        Logger.v("Selected correct picture");


        // A tap counts only when no animation is running and the picture has not been tapped this
        // round.
        if (!mAnimInProgress && !mImageClicks.contains(mImageViews.get(val))) {
            mIsCorrectChoice = true;
            mCorrectAnswers++;
            Logger.v("Correct answers " + mCorrectAnswers + "/" + mCategory.getWordsCount() + ", scores " + mScores);
            // The fade-out starts before the score is updated and the check mark is shown; all of
            // these steps happen in the same click.
            previousImage();

            mScores += 5;
            updateScores();
            mImageViews.get(val).setImageResource(R.drawable.check);
            mImageClicks.add(mImageViews.get(val));

        } else
            Logger.v("Selected already clicked");
    }

    private void incorrectChoice(int val) throws Exception {
        Logger.v("Selected incorrect picture");
        if (!mAnimInProgress && !mImageClicks.contains(mImageViews.get(val))) {
            // The word is replayed after each new wrong pick.
            playSound();
            // Subtracts 1 but never goes below 0; for example, a score of 0 stays 0.
            mScores = mScores > 0 ? mScores - 1 : mScores;
            updateScores();

            mImageViews.get(val).setImageResource(R.drawable.close);
            mImageClicks.add(mImageViews.get(val));
        } else
            Logger.v("Selected already clicked");
    }

    private void updateScores() {
        Logger.v(String.valueOf(mScores));
        mActivity.setHeaderScore(mScores);
    }

    public void playSound() {
        Logger.v("start playing voice");
        try {
            // setToPlayer resets the player, loads the word's sound asset and prepares it. Any
            // failure, such as a missing sound, is only logged.
            setToPlayer(mWord[mWordPos].getSound(mActivity));
            mPlayer.start();
        } catch (Exception e) {
            Logger.e(e);
        }
        Logger.v();
    }


}
