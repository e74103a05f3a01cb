/*
 * Runs a listening game level by level. Each level puts pictures of 2+level random category words
 * on ViewFlipper cards, fades the cards in one after another, flips each card in turn and then
 * plays the sound of a target word that the player must pick. Picks are checked against a shuffled
 * order of word indices: a right pick adds 5 points and plays a yes sound, a wrong one takes away
 * 1 point and plays the picked word's sound. The animation and media listeners set shared flags,
 * mainly mAnimInProgress and mRunNewWord, that block card clicks while cards move or a level
 * changes. Once the level that would need 7 words is reached, the score goes to
 * ScoreResultFragment.
 */
package com.fensalia.languagepal.fragments;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.fensalia.languagepal.R;
import com.fensalia.languagepal.activities.DefaultActivity;
import com.fensalia.languagepal.data.Category;
import com.fensalia.languagepal.data.Word;
import com.fensalia.languagepal.utils.Logger;
import com.fensalia.languagepal.utils.Standart;
import com.tekle.oss.android.animation.AnimationFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * One onClick handles both the play button and every picture card.
 */
public class GameLevelHardFragment extends MediaSupportFragment implements View.OnClickListener {

    private Category mCategory;
    private DefaultActivity mActivity;
    private ImageView mIvPlay;
    private FrameLayout mContent;
    /**
     * Index into mWordOrder of the word the player must find now; loadLevel resets it to 0 for
     * each level.
     */
    private int mWordPos = -1;
    /**
     * Random words of the current level; word i belongs to card i in mImageViews.
     */
    private Word[] mWord;
    private int mScores = 0;
    private List<ViewFlipper> mImageViews;
    private ViewFlipper mAnimatingView;
    private Set<ImageView> mImageClicks;
    private int mCorrectAnswers = 0;
    private Animation mAnimationIn;
    /**
     * Set once the last pick of a level is accepted; card clicks are ignored until loadLevel
     * clears it.
     */
    private boolean mRunNewWord;
    /**
     * Card picks are refused while this is true; it is set when a reveal or flip starts and
     * cleared at the end of the flip chain or of a single flip whose mAnimationChangeStatus is
     * true.
     */
    private boolean mAnimInProgress = false;
    /**
     * Cursor shared by the fade-in chain and the flip chain; each moves it one card per animation
     * and puts it back to 0 at the end.
     */
    private int mAnimatingViewPos;
    private Animation.AnimationListener mAnimationListenerIn;
    private Animation.AnimationListener mAnimationListenerRotateStepInStep;
    private MediaPlayer.OnCompletionListener mMediaCompleteUsualListener;
    private MediaPlayer.OnCompletionListener mMediaCompleteRepeaterListener;
    /**
     * Next level to load; callers pass mLevel++, so level 0 loads first and the field then reads
     * 1.
     */
    private int mLevel = 0;
    /**
     * False makes the end of a rotation continue the flip chain over all cards; true treats the
     * rotation as one card's flip.
     */
    private boolean mAnimationIsSingle = false;
    private boolean mAnimationChangeStatus = false;
    /**
     * Shuffled permutation of 0..n-1; the entry at mWordPos is the index of the target word.
     */
    private int[] mWordOrder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_hard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = (DefaultActivity)  getActivity();
        mCategory = Category.parse(
                mActivity.getTalkFilesData()
                        .getCategory(
                                getActivity().getIntent().getExtras().getInt("category_pos")));

        mIvPlay = (ImageView) getView().findViewById(R.id.iv_quizzes_play);
        mContent = (FrameLayout) getView().findViewById(R.id.fl_game_content);

        mIvPlay.setOnClickListener(this);
        // The player and animations must exist before loadLevel, which starts the fade-in with
        // mAnimationIn and later leads to playSound on mPlayer.
        initMediaPlayer();
        bindAnimation();
        updateScores();
        try {
            loadLevel(mLevel++);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public void loadLevel(final int level) throws Exception {
        // Levels 0 to 4 give 2 to 6 cards; level 5 would give 7, and the result screen is shown in
        // its place.
        int generateWords = 2+level;

        if (generateWords != 7) {
            final ViewGroup v = getLevel(level);
            mContent.removeAllViews();
            mContent.addView(v);

            mWordPos = 0;
            mWordOrder = new int[generateWords];
            mWord = mCategory.getRandomWords(generateWords);
            mImageViews = new ArrayList<ViewFlipper>();
            mRunNewWord = false;
            // The loop below expects the layout to hold at least mWord.length flippers, because
            // card i gets word i.
            fullfillImageCollection(v, mImageViews);
            for (int i = 0; i < mWord.length; i++) {
                ImageView image = (ImageView) mImageViews.get(i).getChildAt(0);
                image.setImageBitmap(mWord[i].getPicture(getActivity()));
                mImageViews.get(i).setOnClickListener(GameLevelHardFragment.this);
                mWordOrder[i] = i;
            }

            // The order starts as 0..n-1 and is then shuffled; for 3 words it may become {2,0,1},
            // which makes word 2 the first target.
            Standart.shuffleArray(mWordOrder);

            // Clearing these flags makes the flip chain that follows the reveal go through every
            // card.
            mAnimationIsSingle = false;
            mAnimationChangeStatus = false;
            nextImage();
        } else {
            showResult();
        }
    }

    /**
     * Each call fades in the card at the cursor and moves the cursor on; mAnimationListenerIn
     * calls back here when the 750 ms fade ends. When the cursor equals the card count, it goes
     * back to 0 and, 3000 ms later, the flip chain starts and the target word plays. With 3 cards,
     * cards 0, 1 and 2 fade in, then the cursor reads 3 and the delayed flip is posted.
     */
    public void nextImage() {
        Logger.v("next image " + mAnimatingViewPos);
        mAnimInProgress = true;
        if (mAnimatingViewPos == mImageViews.size()) {
            mAnimatingViewPos = 0;
            mIvPlay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        flip();
                        playSound();
                    } catch (Exception e) {
                        Logger.e(e);
                    }
                }
            }, 3000);

        } else {
            mAnimatingView = mImageViews.get(mAnimatingViewPos);
            mAnimatingView.setVisibility(View.VISIBLE);
            mAnimatingView.startAnimation(mAnimationIn);
            if (mAnimatingViewPos < mImageViews.size()) {
                mAnimatingViewPos++;
            }
        }
    }

    /**
     * Flips one card; mAnimationListenerRotateStepInStep then reads mAnimationIsSingle to decide
     * between going on with the chain and ending a single flip.
     */
    public void flip(ViewFlipper v) {
        mAnimInProgress = true;
        mAnimatingView = v;
        AnimationFactory.flipTransition(v, AnimationFactory.FlipDirection.LEFT_RIGHT, null,
                mAnimationListenerRotateStepInStep);
    }

    /**
     * Flip chain: flips the card at the cursor and moves the cursor on, and the rotation listener
     * calls back here. When the cursor reaches the card count, clicks are unlocked and the cursor
     * goes back to 0.
     */
    public void flip() {
        mAnimationIsSingle = false;
        if (mAnimatingViewPos == mImageViews.size()) {
            mAnimInProgress = false;
            mAnimatingViewPos = 0;
        } else {
            flip(mImageViews.get(mAnimatingViewPos));
            if (mAnimatingViewPos < mImageViews.size()) {
                mAnimatingViewPos++;
            }
        }
    }

    public void bindAnimation() {
        mAnimationListenerIn = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimatingView.clearAnimation();
                nextImage();

            }
        };

        mAnimationListenerRotateStepInStep = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimatingView.clearAnimation();

                if (!mAnimationIsSingle) {
                    flip();
                } else {
                    // A single flip unlocks input only when mAnimationChangeStatus is true. A
                    // right pick sets it before the flip. A wrong pick sets it only for the
                    // delayed flip back, so input stays locked while that card is turned.
                    if (mAnimationChangeStatus) {
                        mAnimInProgress = false;
                    }
                }
            }
        };

        mAnimationIn = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        // Each card's fade-in lasts 750 ms, which sets the pace of the reveal chain.
        mAnimationIn.setDuration(750);
        mAnimationIn.setAnimationListener(mAnimationListenerIn);
    }

    @Override
    protected void initMediaPlayer() {
        super.initMediaPlayer();

        mMediaCompleteUsualListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Puts the player back to idle after each clip so the next sound can be loaded.
                mPlayer.reset();
            }
        };

        mMediaCompleteRepeaterListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // After a yes sound or a wrong word's sound ends, the current target word plays
                // again, so the player hears which word is still to find.
                mPlayer.reset();
                GameLevelHardFragment.this.playSound();
            }
        };
    }

    /**
     * The layout suffix equals the card count 2+level; any level other than 0 to 4 returns null.
     */
    public ViewGroup getLevel(int level) {
        LayoutInflater ltInflater = getActivity().getLayoutInflater();
        ViewGroup v = null;

        switch (level) {
            case 0:
                v = (ViewGroup)ltInflater.inflate(R.layout.partial_game_hard_2, null, false);
                break;
            case 1:
                v = (ViewGroup)ltInflater.inflate(R.layout.partial_game_hard_3, null, false);
                break;
            case 2:
                v = (ViewGroup)ltInflater.inflate(R.layout.partial_game_hard_4, null, false);
                break;
            case 3:
                v = (ViewGroup)ltInflater.inflate(R.layout.partial_game_hard_5, null, false);
                break;
            case 4:
                v = (ViewGroup)ltInflater.inflate(R.layout.partial_game_hard_6, null, false);
                break;
        }

        return v;
    }

    /**
     * Counts ViewFlipper descendants recursively; a flipper counts once and its own children are
     * not searched.
     */
    public int countImages(ViewGroup v) {
        int count = 0;
        for (int i = 0; i < v.getChildCount(); i++) {
            if ((v.getChildAt(i) instanceof ViewFlipper)) {
                count++;
            } else if (v.getChildAt(i) instanceof ViewGroup) {
                count += countImages((ViewGroup) v.getChildAt(i));
            }
        }
        return count;
    }

    /**
     * Adds flippers in depth-first child order, and that order gives each card its index. The tag
     * parsed in onClick must match this index, because the parsed value indexes both mImageViews
     * and mWord.
     */
    public void fullfillImageCollection(ViewGroup v, List<ViewFlipper> list) {
        for (int i = 0; i < v.getChildCount(); i++) {
            if ((v.getChildAt(i) instanceof ViewFlipper)) {
                list.add((ViewFlipper)v.getChildAt(i));
            } else if (v.getChildAt(i) instanceof ViewGroup) {
                fullfillImageCollection((ViewGroup)v.getChildAt(i), list);
            }
        }
    }

    /**
     * Replaces this game with the score screen and passes it the score, the game title, the
     * category name and the "games" marker.
     */
    public void showResult() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ScoreResultFragment myFragment = new ScoreResultFragment();

        Bundle b = new Bundle();
        b.putInt("scores", mScores);
        b.putString("title", getActivity().getString(R.string.game_level_hard_fullname));
        b.putString("category_name", mCategory.getName());
        b.putString("activity", "games");

        myFragment.setArguments(b);

        fragmentTransaction.replace(R.id.frag_content, myFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        Logger.i();
        try {
            switch (v.getId()) {
                case R.id.iv_quizzes_play:
                    playSound();
                    break;
                default:
                    // Picks made between the last right answer of a level and the next loadLevel
                    // are dropped.
                    if (mRunNewWord) {
                        Logger.v("loading new level is in progress");
                        break;
                    }
                    ViewFlipper flipper = (ViewFlipper) v;
                    // The first child's tag holds the card's index, used as val below.
                    int val = Integer.parseInt(flipper.getChildAt(0).getTag().toString());
                    Logger.v("Selected val = " + val);
                    // Drops a click that arrives after mWordPos has passed the end of the order.
                    if (mWordPos >= mWordOrder.length) {
                        Logger.i("new level probably was loaded");
                        break;
                    }
                    if (val == mWordOrder[mWordPos]) {
                        correctChoice(val);
                    } else {
                        incorrectChoice(val);
                    }
                    break;
            }

        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * A right pick plays the yes sound. The repeater listener is kept only while mWordPos + 2 <
     * mWord.length. For example, with 4 words, picks at positions 0 and 1 keep the repeater, while
     * a pick at position 2 sets mRunNewWord and the next level loads 2500 ms later.
     */
    private void correctChoice(int val) throws Exception {
        Logger.v("Selected correct picture");
        if (!mAnimInProgress) {
            mRunNewWord = false;
            setToPlayer(mActivity.getTalkFilesData().getYesNo().getYesSound());
            if (mWordPos + 2 < mWord.length) {
                mPlayer.setOnCompletionListener(mMediaCompleteRepeaterListener);
            } else {
                mRunNewWord = true;
                mPlayer.setOnCompletionListener(mMediaCompleteUsualListener);
            }

            mCorrectAnswers++;
            // mWordPos advances before playback starts, so the repeater's playSound plays the next
            // target and not the one just found.
            mWordPos++;
            mPlayer.start();
            mScores += 5;
            updateScores();
            Logger.v("Correct answers " + mCorrectAnswers + "/" + mCategory.getWordsCount() + ", scores " + mScores);
            Logger.v("runneword " + mRunNewWord);

            // This is a single flip that unlocks input as soon as the card has turned.
            mAnimationIsSingle = true;
            mAnimationChangeStatus = true;
            if (mRunNewWord) {
                flip(mImageViews.get(val));
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        try {
                            loadLevel(mLevel++);
                        } catch (Exception e) {
                            Logger.e(e);
                        }
                    }
                };
                handler.postDelayed(r, 2500);
            } else {
                flip(mImageViews.get(val));
            }
        } else {
            Logger.v("Animation is in process");
        }
    }

    /**
     * A wrong pick plays the picked word's sound, and the repeater then plays the target word. The
     * card turns and stays locked for 4000 ms, after which it turns back with
     * mAnimationChangeStatus set, and the end of that flip unlocks input.
     */
    private void incorrectChoice(int val) throws Exception {
        Logger.v("Selected incorrect picture");
        if (!mAnimInProgress) {
            setToPlayer(mWord[val].getSound(mActivity));
            mPlayer.setOnCompletionListener(mMediaCompleteRepeaterListener);
            mPlayer.start();
            // Score never drops below 0: with 0 points a wrong pick costs nothing.
            if (mScores > 0) {
                mScores--;
            }
            updateScores();
            mAnimationIsSingle = true;
            mAnimationChangeStatus = false;
            flip(mImageViews.get(val));

            final ViewFlipper f = mImageViews.get(val);

            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    try {
                        mAnimationChangeStatus = true;
                        AnimationFactory.flipTransition(f,
                                AnimationFactory.FlipDirection.LEFT_RIGHT,
                                null, mAnimationListenerRotateStepInStep);
                    } catch (Exception e) {
                        Logger.e(e);
                    }
                }
            };
            handler.postDelayed(r, 4000);
        } else {
            Logger.v("The animation is in progress");
        }
    }

    private void updateScores() {
        Logger.v(String.valueOf(mScores));
        // The score is shown in the activity header, not inside this fragment.
        mActivity.setHeaderScore(mScores);
    }

    /**
     * Plays the target word at mWordOrder[mWordPos] with the usual listener, so it does not repeat
     * on its own; any failure is only logged.
     */
    public void playSound() {
        Logger.v("start playing voice");
        try {
            setToPlayer(mWord[mWordOrder[mWordPos]].getSound(mActivity));
            mPlayer.setOnCompletionListener(mMediaCompleteUsualListener);
            mPlayer.start();
        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
