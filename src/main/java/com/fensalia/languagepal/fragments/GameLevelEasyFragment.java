/*
 * Runs easy-mode rounds one at a time. Four picture cards of a category's words are revealed one
 * after another with a fade-in while each word is spoken. They are then shuffled by eight animated
 * pairwise swaps, after which the target word's translation picture is shown and its sound played.
 * A wrong pick costs a point (never below zero) and replays the target word after a "no" sound. A
 * right pick adds five points and, after a "yes" sound, rebuilds the cards for the next word or
 * opens the score screen once every word is answered. Control moves only through MediaPlayer
 * completion listeners, animation end listeners and a posted delay, so the flags mAnimInProgress,
 * mIsCardsLoaded and mIsCorrectChoice decide which callbacks still act and which clicks count.
 */
package com.fensalia.languagepal.fragments;

import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fensalia.languagepal.R;
import com.fensalia.languagepal.activities.DefaultActivity;
import com.fensalia.languagepal.data.Category;
import com.fensalia.languagepal.data.Word;
import com.fensalia.languagepal.utils.Logger;
import com.fensalia.languagepal.utils.Standart;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Fragment for easy game mode
 */
public class GameLevelEasyFragment extends MediaSupportFragment implements View.OnClickListener {

    public static final int CHANGE_FLASH_CARDS_TIMES = 6;

    private ImageView mIvImageLeftTop;
    private ImageView mIvImageLeftBottom;
    private ImageView mIvImageRightTop;
    private ImageView mIvImageRightBottom;
    private ImageView mIvPlay;
    private ImageView mAnimatingView;
    private Category mCategory;
    private Word[] mWord;
    private ImageView mIvTranslation;
    private DefaultActivity mActivity;
    /**
     * Index into mImageViews of the next view nextImage reveals; it reaches mImageViews.size(),
     * which is 5, once all four cards and the play button are shown.
     */
    private int mAnimatingViewPos;
    private Animation mAnimationIn;
    private Animation mAnimationOut;
    private List<ImageView> mImageViews;
    private AnimationListener mAnimationListener;
    private SparseArray<String> mImagesViewsChangePlaces;
    /**
     * Per view id, the translation offset in pixels that earlier swap animations left on that
     * card; a new round starts every card at (0,0).
     */
    private SparseArray<Point> mImagesViewsPos;
    private int[] mImagesIds;
    /**
     * Cards already marked with a check or a cross in this round; onClick counts them to decide
     * whether a click still picks a card.
     */
    private Set<ImageView> mImageClicks;
    /**
     * Index 0..3 into mWord and into the card list of the word the player must find.
     */
    private int mWordPos = -1;
    private OnCompletionListener mMediaCompleteListener;
    private int mCardsShuffleCurrentIndex = 0;
    /**
     * Permutation of 0..3, read two entries at a time to choose which two cards swap.
     */
    private int[] mCardsShuffleIndexes;
    /**
     * Set once the reveal chain has finished, so a late sound completion no longer calls
     * nextImage.
     */
    private boolean mIsCardsLoaded;
    private int mScores;
    private int mCorrectAnswers;
    /**
     * Set on a correct pick or by runNewWord; while set, wrong picks are ignored for the current
     * word.
     */
    private boolean mIsCorrectChoice;
    /**
     * True while cards are revealed or shuffled; picks are ignored until nextChangePlace ends the
     * shuffle.
     */
    private boolean mAnimInProgress;

    /**
     * Swaps done in this round; nextChangePlace stops swapping after eight.
     */
    private int mCardsChangePlacesDone;
    private FrameLayout mFlGameContent;

    /**
     * The shuffle index array always has four entries, one per card.
     */
    public GameLevelEasyFragment() {
        mCardsShuffleIndexes = new int[4];
        mIsCardsLoaded = false;
        mImageClicks = new HashSet<ImageView>();
        mScores = 0;
        mCorrectAnswers = 0;
        mAnimInProgress = false;
        mCardsChangePlacesDone = 0;
        mImagesIds = new int[]{
                R.id.iv_quizzes_image_left_top,
                R.id.iv_quizzes_image_left_bottom,
                R.id.iv_quizzes_image_right_bottom,
                R.id.iv_quizzes_image_right_top
        };
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_easy, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = (DefaultActivity) getActivity();
        // The category is chosen by the "category_pos" extra of the hosting activity's intent and
        // parsed from that activity's talk files data.
        mCategory =
                Category.parse(mActivity.getTalkFilesData().getCategory(getActivity().getIntent()
                        .getExtras().getInt("category_pos")));
        initMediaPlayer();
        mFlGameContent = (FrameLayout) getView().findViewById(R.id.fl_game_content);
        // initCards must run before loadWords, because loadWords writes into the image views that
        // initCards looks up; a failure is only logged and leaves the screen as far as it got.
        try {
            initCards();
            loadWords();
            updateScores();

        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Inflates a fresh card layout into the game frame on each call, hides its children for
     * nextImage to reveal, and binds views and click listeners. Because the views are new, their
     * swap offsets start at zero, which initCollection records.
     */
    private void initCards() {

        Logger.v();

        int i = 0;
        for (i = 0; i < mCardsShuffleIndexes.length; i++)
            mCardsShuffleIndexes[i] = i;
        Standart.shuffleArray(mCardsShuffleIndexes);
        // Removing the previous layout drops the views that still carry the last round's
        // fill-after translations and swapped tags.
        mFlGameContent.removeAllViewsInLayout();
        RelativeLayout v =
                (RelativeLayout) getActivity().getLayoutInflater()
                        .inflate(R.layout.partial_game_easy, null, false);
        mFlGameContent.addView(v);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        Logger.v("x = " + location[0] + "; y = " + location[1]);
        // Every child starts invisible; nextImage makes them visible one by one.
        for (i = 0; i < v.getChildCount(); i++)
            v.getChildAt(i).setVisibility(View.INVISIBLE);

        mIvPlay = (ImageView) getView().findViewById(R.id.iv_quizzes_play);
        mIvTranslation = (ImageView) getView().findViewById(R.id.iv_quizzes_translation);
        Logger.v("play " + mIvPlay);
        try {
            bindAnimation();
            mIvImageLeftBottom =
                    (ImageView) getView().findViewById(R.id.iv_quizzes_image_left_bottom);
            mIvImageLeftBottom.setOnClickListener(this);
            mIvImageLeftTop = (ImageView) getView().findViewById(R.id.iv_quizzes_image_left_top);
            mIvImageLeftTop.setOnClickListener(this);
            mIvImageRightBottom =
                    (ImageView) getView().findViewById(R.id.iv_quizzes_image_right_bottom);
            mIvImageRightBottom.setOnClickListener(this);
            mIvImageRightTop = (ImageView) getView().findViewById(R.id.iv_quizzes_image_right_top);
            mIvImageRightTop.setOnClickListener(this);
            mIvPlay.setOnClickListener(this);

            // initCollection must follow the lookups above, as it stores these view references and
            // their ids.
            initCollection();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Replaces the content fragment with ScoreResultFragment, passing the final score, the mode
     * title, the category name and "games" as the calling activity.
     */
    public void showResult() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ScoreResultFragment myFragment = new ScoreResultFragment();
        Bundle b = new Bundle();
        b.putInt("scores", mScores);
        b.putString("title", getActivity()
                .getString(R.string.game_level_easy_fullname));
        b.putString("category_name", mCategory.getName());
        b.putString("activity", "games");
        myFragment.setArguments(b);
        fragmentTransaction.replace(R.id.frag_content, myFragment);
        fragmentTransaction.commit();
    }

    /**
     * Prepares a new word: it picks the target slot at random, fetches four words of the category,
     * resets the round state and starts the reveal chain. The word at index mWordPos is the one to
     * find.
     */
    public void loadWords() throws Exception {
        Standart.shuffleArray(mCardsShuffleIndexes);
        mWordPos = new Random().nextInt(4);
        mWord = mCategory.getRandomWords(4, mCorrectAnswers, mWordPos);
        Logger.v("loading word " + mCorrectAnswers + "; position " + mWordPos);
        // Pictures go on in the order of mImageViews, so a card's index in that list is also its
        // word's index in mWord.
        mIvImageLeftTop.setImageBitmap(mWord[0].getPicture(getActivity()));
        mIvImageLeftBottom.setImageBitmap(mWord[1].getPicture(getActivity()));
        mIvImageRightTop.setImageBitmap(mWord[2].getPicture(getActivity()));
        mIvImageRightBottom.setImageBitmap(mWord[3].getPicture(getActivity()));
        mIvTranslation.setImageBitmap(null);
        mImageClicks.clear();
        // Resetting the reveal position and mIsCardsLoaded before nextImage restarts the reveal
        // from the first card.
        mAnimatingViewPos = 0;
        mIsCardsLoaded = false;
        mIsCorrectChoice = false;
        mCardsChangePlacesDone = 0;
        nextImage();
    }

    /**
     * Ties indexes to views: 0..3 are the cards in mWord order and 4 is the play button. Every
     * card's swap offset starts at (0,0), which matches views just inflated by initCards.
     */
    public void initCollection() {

        mImageViews = new ArrayList<ImageView>();

        mImageViews.add(mIvImageLeftTop);
        mImageViews.add(mIvImageLeftBottom);
        mImageViews.add(mIvImageRightTop);
        mImageViews.add(mIvImageRightBottom);
        mImageViews.add(mIvPlay);

        mImagesViewsPos = new SparseArray<Point>();
        mImagesViewsPos.put(mIvImageLeftTop.getId(), new Point(0, 0));
        mImagesViewsPos.put(mIvImageLeftBottom.getId(), new Point(0, 0));
        mImagesViewsPos.put(mIvImageRightTop.getId(), new Point(0, 0));
        mImagesViewsPos.put(mIvImageRightBottom.getId(), new Point(0, 0));

        mImagesViewsChangePlaces = new SparseArray<String>();
        mImagesViewsChangePlaces.put(mIvImageLeftTop.getId(), String.valueOf(0));
        mImagesViewsChangePlaces.put(mIvImageLeftBottom.getId(), String.valueOf(1));
        mImagesViewsChangePlaces.put(mIvImageRightTop.getId(), String.valueOf(2));
        mImagesViewsChangePlaces.put(mIvImageRightBottom.getId(), String.valueOf(3));
    }

    /**
     * Plays the "no" sound, then from its completion listener the target word's sound; clearing
     * the listener there ends the chain after that word.
     */
    public void playNoSound() throws Exception {
        setToPlayer(mActivity.getTalkFilesData().getYesNo().getNoSound());
        mPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    setToPlayer(mWord[mWordPos].getSound(getActivity()));
                    mPlayer.setOnCompletionListener(null);
                    mPlayer.start();
                } catch (Exception e) {
                    Logger.e(e);
                }
            }

        });
        mPlayer.start();
    }

    /**
     * Plays the "yes" sound; its completion, not the click itself, moves the game on.
     */
    public void playYesSound() throws Exception {
        setToPlayer(mActivity.getTalkFilesData().getYesNo().getYesSound());
        mPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The "yes" sound ends the round by rebuilding the cards and loading the next
                // word, or by showing the result after the last word.
                try {
                    if (mCorrectAnswers < mCategory.getWordsCount()) {
                        initCards();
                        loadWords();
                    } else
                        showResult();
                } catch (Exception e) {
                    Logger.e(e);
                }
            }

        });
        mPlayer.start();
    }

    public void bindAnimation() {
        // This listener does nothing on any event; the reveal chain is driven by
        // mMediaCompleteListener instead.
        mAnimationListener = new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        };
        // Each time a revealed card's word sound ends, this resets the player, drops the card's
        // fade animation and, until the cards are marked loaded, reveals the next view.
        mMediaCompleteListener = new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlayer.reset();
                mAnimatingView.setAnimation(null);
                if (!mIsCardsLoaded)
                    nextImage();

            }
        };
        // Fade-in takes 750 ms and fade-out 350 ms.
        mAnimationIn = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        mAnimationIn.setDuration(750);
        mAnimationIn.setAnimationListener(mAnimationListener);
        mAnimationOut = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
        mAnimationOut.setDuration(350);
        mAnimationOut.setAnimationListener(mAnimationListener);
    }

    /**
     * Reveals mImageViews in list order, one view per call, chaining through sound completions.
     * Example: at position 2 the right-top card fades in, the position becomes 3 and its word is
     * spoken; when the sound ends, mMediaCompleteListener calls back here. A view with no tag gets
     * no sound, and the next one is revealed at once. After all five views, the shuffle starts 300
     * ms later.
     */
    public void nextImage() {

        Logger.v("next image " + mAnimatingViewPos);
        // When every word has been answered, the result screen is shown instead of a reveal.
        if (mCorrectAnswers >= mCategory.getWordsCount()) {
            showResult();
        } else {
            mAnimInProgress = true;
            if (mAnimatingViewPos == mImageViews.size()) {
                // mAnimatingView is the last view revealed; here it only posts the delayed start
                // of the shuffle.
                mAnimatingView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mIsCardsLoaded = true;
                        try {
                            nextChangePlace();
                        } catch (Exception e) {
                            Logger.e(e);
                        }
                    }
                }, 300);
            } else {
                mAnimatingView = mImageViews.get(mAnimatingViewPos);
                mAnimatingView.setVisibility(View.VISIBLE);
                mAnimatingView.startAnimation(mAnimationIn);
                if (mAnimatingViewPos < mImageViews.size())
                    mAnimatingViewPos++;
                if (mAnimatingView.getTag() != null) {
                    // The tag is the card index that picks the word to speak.
                    Word w = mWord[Integer.parseInt((String) mAnimatingView.getTag())];
                    try {
                        setToPlayer(w.getSound(getActivity()));
                        mPlayer.setOnCompletionListener(mMediaCompleteListener);
                        mPlayer.start();
                    } catch (Exception e) {
                        Logger.e(e);
                    }
                } else {
                    nextImage();
                }
            }
        }
    }

    /**
     * Steps the reveal position back one and fades that view out. Once the position is 0, it loads
     * the next word and reveals again, or shows the result when all words are answered.
     */
    public void previousImage() {
        if (mAnimatingViewPos > 0)
            mAnimatingViewPos--;
        mAnimInProgress = true;
        Logger.v("previous image " + mAnimatingViewPos);
        if (mAnimatingViewPos == 0) {
            try {
                if (mCorrectAnswers < mCategory.getWordsCount()) {
                    loadWords();
                    mIsCorrectChoice = false;
                    nextImage();
                } else {
                    showResult();
                }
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
                    playSoundAndSetTranslation();
                    break;
                default:
                    // val, taken from the tag, indexes both mImageViews and mWord. changePlaces
                    // swaps tags along with each visual swap, because view animations move only
                    // the drawing, not the touch area.
                    int val = Integer.parseInt((String) v.getTag());
                    // A click picks a card while fewer than three cards are marked, or after a
                    // correct pick. Example: after three wrong picks, the next click only sets
                    // mIsCorrectChoice through runNewWord, and the click after that can pick the
                    // remaining card.
                    if (mIsCorrectChoice || mImageClicks.size() < 3) {
                        ImageView foundWord = mImageViews.get(val);
                        if (val == mWordPos) {
                            correctChoice(val, foundWord);
                        } else {
                            incorrectChoice(val, foundWord);
                        }
                    } else {
                        runNewWord();
                    }
                    break;
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    private void runNewWord() {
        mIsCorrectChoice = true;
    }

    /**
     * Ignored while animating or when this card is already marked. Plays the card's word, then the
     * "yes" sound, whose completion starts the next word. Adds five points, so 3 becomes 8; the
     * log line shows the score before the addition.
     */
    private void correctChoice(int val, ImageView v) throws Exception {
        Logger.v("Selected correct picture");
        if (!mAnimInProgress && !mImageClicks.contains(v)) {
            setToPlayer(mWord[val].getSound(getActivity()));
            mPlayer.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        playYesSound();
                    } catch (Exception e) {
                        Logger.e(e);
                    }
                }
            });
            mPlayer.start();
            mIsCorrectChoice = true;
            mCorrectAnswers++;
            Logger.v("Correct answers " + mCorrectAnswers + "/" + mCategory.getWordsCount()
                    + ", scores " + mScores);
            mScores += 5;
            updateScores();
            v.setImageResource(R.drawable.check);
            mImageClicks.add(v);
            runNewWord();
        } else {
            Logger.v("Selected already clicked");
        }
    }

    /**
     * Also ignored once the correct card was found. Plays the picked card's word, then "no" and
     * the target word again, and marks the card with a cross. It takes one point, so a score of 0
     * stays 0.
     */
    private void incorrectChoice(int val, ImageView v) throws Exception {
        Logger.v("Selected incorrect picture");
        if (!mAnimInProgress && !mImageClicks.contains(v) && !mIsCorrectChoice) {
            setToPlayer(mWord[val].getSound(getActivity()));
            mPlayer.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        playNoSound();
                    } catch (Exception e) {
                        Logger.e(e);
                    }
                }
            });
            mPlayer.start();
            if (mScores > 0)
                mScores--;
            updateScores();
            v.setImageResource(R.drawable.close);
            mImageClicks.add(v);
        } else {
            Logger.v("Selected already clicked");
        }
    }

    /**
     * Shows the current score in the activity's header.
     */
    private void updateScores() {
        Logger.v(String.valueOf(mScores));
        mActivity.setHeaderScore(mScores);
    }

    /**
     * Shows the target word's translation picture and plays its sound; used by the play button and
     * at the end of the shuffle, with errors only logged.
     */
    public void playSoundAndSetTranslation() {
        Logger.v("start playing voice");
        try {
            mIvTranslation.setImageBitmap(mWord[mWordPos].getTranslation(getActivity()));
            setToPlayer(mWord[mWordPos].getSound(mActivity));
            mPlayer.start();
        } catch (Exception e) {
            Logger.e(e);
        }
        Logger.v();
    }

    /**
     * Visually swaps two views with two 250 ms translate animations that keep their end position.
     * Layout positions never move, so mImagesViewsPos holds each view's running offset, and the
     * distance is measured between current visual positions. Example: card A laid out at x=0 and
     * card B at x=300, both with offset 0, give difx=300; A moves 0→300, B moves 0→-300, and those
     * become their stored offsets.
     */
    protected void changePlaces(View v1, View v2) {

        if (v1 == v2)
            return;
        int duration = 250;
        int[] location1 = new int[2], location2 = new int[2];
        v1.getLocationInWindow(location1);
        v2.getLocationInWindow(location2);
        // The views found by the card-index tags of v1 and v2 exchange tags, so the touch area
        // under each card's new position reports that card.
        View vtag1 = getView().findViewWithTag(String.valueOf(mImageViews.indexOf(v1)));
        View vtag2 = getView().findViewWithTag(String.valueOf(mImageViews.indexOf(v2)));
        Object tag1 = vtag1.getTag();
        Object tag2 = vtag2.getTag();
        vtag1.setTag(tag2);
        vtag2.setTag(tag1);
        Animation anim;
        int difx =
                (location2[0] + mImagesViewsPos.get(v2.getId()).x)
                        - (location1[0] + mImagesViewsPos.get(v1.getId()).x);
        int dify =
                (location2[1] + mImagesViewsPos.get(v2.getId()).y)
                        - (location1[1] + mImagesViewsPos.get(v1.getId()).y);
        int newPosx1 = mImagesViewsPos.get(v1.getId()).x + difx;
        int newPosy1 = mImagesViewsPos.get(v1.getId()).y + dify;
        anim =
                new TranslateAnimation(mImagesViewsPos.get(v1.getId()).x, newPosx1,
                        mImagesViewsPos.get(v1.getId()).y, newPosy1);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        // Only v1's animation has a listener; its end starts the next swap, so swaps run one after
        // another.
        anim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                nextChangePlace();
            }
        });
        v1.startAnimation(anim);

        int newPosx2 = mImagesViewsPos.get(v2.getId()).x - difx;
        int newPosy2 = mImagesViewsPos.get(v2.getId()).y - dify;
        anim =
                new TranslateAnimation(mImagesViewsPos.get(v2.getId()).x, newPosx2,
                        mImagesViewsPos.get(v2.getId()).y, newPosy2);
        anim.setDuration(duration);
        anim.setFillEnabled(true);
        anim.setFillAfter(true);
        // The new offsets are stored only after both animations were built from the old ones.
        mImagesViewsPos.put(v1.getId(), new Point(newPosx1, newPosy1));
        mImagesViewsPos.put(v2.getId(), new Point(newPosx2, newPosy2));
        v2.startAnimation(anim);
    }

    /**
     * Runs the shuffle as a chain of eight swaps, each taking the next two entries of
     * mCardsShuffleIndexes; as these form a permutation of 0..3, the two cards always differ.
     * After two swaps the array is used up, so the index resets and the array is reshuffled; after
     * eight swaps it is 0 again for the next round. The ninth call ends the animation phase, which
     * enables picks, and shows the translation while playing the target word.
     */
    protected void nextChangePlace() {
        if (mCardsChangePlacesDone < 8) {
            changePlaces(mImageViews.get(mCardsShuffleIndexes[mCardsShuffleCurrentIndex++]),
                    mImageViews.get(mCardsShuffleIndexes[mCardsShuffleCurrentIndex++]));
            if (mCardsShuffleCurrentIndex >= mCardsShuffleIndexes.length) {
                mCardsShuffleCurrentIndex = 0;
                Standart.shuffleArray(mCardsShuffleIndexes);
            }
        } else {
            mAnimInProgress = false;
            playSoundAndSetTranslation();
        }
        mCardsChangePlacesDone++;
    }

}
