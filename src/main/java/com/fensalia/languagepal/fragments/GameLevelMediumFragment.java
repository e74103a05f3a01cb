/*
 * Runs a four-picture listening quiz for one category: a word is spoken and the player taps the
 * picture that matches it. loadWords picks four random words, puts their pictures on the cards and
 * shuffles the order in which they will be asked. nextImage then fades the cards in one after
 * another, because each fade's end listener calls nextImage again, and it plays the first prompt
 * once all four are shown. Taps pass through onClick to clickCards, which compares the card's tag
 * with the current target and scores it. mAnimInProgress is shared by all these paths so that taps
 * are ignored while cards fade, a slide reloads or the result is pending.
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
import android.widget.ImageView;

import com.fensalia.languagepal.R;
import com.fensalia.languagepal.activities.DefaultActivity;
import com.fensalia.languagepal.data.Category;
import com.fensalia.languagepal.data.Word;
import com.fensalia.languagepal.utils.Logger;
import com.fensalia.languagepal.utils.Standart;

import java.util.ArrayList;
import java.util.List;

public class GameLevelMediumFragment extends MediaSupportFragment implements View.OnClickListener {
    private DefaultActivity mActivity;
    private ImageView mIvImageLeftTop;
    private ImageView mIvImageRightBottom;
    private ImageView mIvImageRightTop;
    private ImageView mIvImageLeftBottom;
	private ImageView mIvPlay;
    /**
     * The card whose fade is running; the shared listener clears its animation before moving on.
     */
    private ImageView mAnimatingView;
    private Animation mAnimationIn;
    private Animation mAnimationOut;
    /**
     * True while cards fade in, a new slide is loading or the result is pending; correctChoice and
     * incorrectChoice ignore taps while it is set.
     */
    private boolean mAnimInProgress = false;
    private Animation.AnimationListener mAnimationListener;

    /**
     * Index in mImageViews of the next card to fade in; reaching mImageViews.size() means all four
     * cards are showing.
     */
    private int mAnimatingViewPos;
    /**
     * Holds the cards in the same order that loadWords fills them from mWord (left top, left
     * bottom, right top, right bottom), so index i shows mWord[i] and one card tag can index both.
     */
    private List<ImageView> mImageViews;

    /**
     * Running score: plus five for each correct pick, minus one for each wrong pick, never below
     * zero.
     */
    private int mScores;
    /**
     * mCorrectAnswers counts the whole game and is compared with the category's word count;
     * mCorrectAnswersForSlide restarts at zero with each set of four pictures.
     */
    private int mCorrectAnswers, mCorrectAnswersForSlide;
	private int mWordActivePos;
    /**
     * Shuffled indexes 0 to 3; mWordPos[mWordActivePos] is the index in mWord of the word being
     * asked, and mWordActivePos moves forward on each correct pick.
     */
    private int[] mWordPos;
    private Word[] mWord;
    private Category mCategory;
    /**
     * View ids of cards already answered correctly on this slide, so a second tap on one scores
     * nothing.
     */
    private List<Integer> mImageClicks;
    private boolean mIsCorrectChoice;

    private MediaPlayer.OnCompletionListener mMediaCompleteRepeaterListener;
    private MediaPlayer.OnCompletionListener mMediaCompleteUsualListener;

    public GameLevelMediumFragment()
    {
        mScores = 0;
		mWordActivePos = 0;
        mCorrectAnswers = 0;
        mCorrectAnswersForSlide = 0;
    }

    /**
     * Both fades share one listener, so the end of either a fade in or a fade out calls nextImage;
     * this chaining is what steps through the cards. It needs getActivity(), so it runs from
     * onViewCreated.
     */
    public void bindAnimation()
    {
        mAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimatingView.setAnimation(null);
                nextImage();
            }
        };
        mAnimationIn = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        mAnimationIn.setDuration(750);
        mAnimationIn.setAnimationListener(mAnimationListener);
        mAnimationOut = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
        mAnimationOut.setDuration(350);
        mAnimationOut.setAnimationListener(mAnimationListener);
    }

    /**
     * Must run after the four cards are looked up in onViewCreated, or the list would hold nulls.
     */
    public void initCollection()
    {
        mImageViews = new ArrayList<ImageView>();
        mImageViews.add(mIvImageLeftTop);
        mImageViews.add(mIvImageLeftBottom);
        mImageViews.add(mIvImageRightTop);
        mImageViews.add(mIvImageRightBottom);
    }

    /**
     * Starts a new slide. For example, if the shuffle gives mWordPos {2,0,3,1}, the prompts are
     * mWord[2], then mWord[0], then mWord[3]. Four entries of mWord are read, so getRandomWords
     * must return at least four. Visibility and mAnimatingViewPos are left to the callers.
     */
    public void loadWords() throws Exception
    {
        int generatedWords = 4;
        mCorrectAnswersForSlide = 0;
		mWordActivePos = 0;
        mWordPos = new int[generatedWords];
        for (int i = 0; i < generatedWords; i++)
            mWordPos[i] = i;
        Standart.shuffleArray(mWordPos);
        mWord = mCategory.getRandomWords(generatedWords);
        mIvImageLeftTop.setImageBitmap(mWord[0].getPicture(getActivity()));
        mIvImageLeftBottom.setImageBitmap(mWord[1].getPicture(getActivity()));
        mIvImageRightTop.setImageBitmap(mWord[2].getPicture(getActivity()));
        mIvImageRightBottom.setImageBitmap(mWord[3].getPicture(getActivity()));
        mImageClicks = new ArrayList<Integer>();
    }

	/**
	 * Example: starting at 0, it fades in the left top card and moves to 1; each fade's end calls
	 * back here for left bottom, right top and right bottom; the call after that finds 4 equal to
	 * the size, clears mAnimInProgress and plays the first prompt.
	 */
	public void nextImage()
	{
		Logger.v("next image " + mAnimatingViewPos);
		mAnimInProgress = true;
		if (mAnimatingViewPos == mImageViews.size())
		{
			mAnimInProgress = false;
			playSound();
		}
		else
		{
			mAnimatingView = mImageViews.get(mAnimatingViewPos);
			mAnimatingView.setVisibility(View.VISIBLE);
			mAnimatingView.startAnimation(mAnimationIn);
			if (mAnimatingViewPos < mImageViews.size())
				mAnimatingViewPos++;
		}
	}

    /**
     * Every view other than the play button must carry an integer tag from 0 to 3, which indexes
     * mImageViews and mWord; a parse or index failure is logged, not thrown.
     */
    @Override
    public void onClick(View v)
    {
        Logger.i();
        try
        {
            switch (v.getId()) {
                case R.id.iv_quizzes_play:
                    playSound();
                    break;
                default:
                    clickCards(Integer.parseInt(v.getTag().toString()));
                    break;
            }
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_medium, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = (DefaultActivity)getActivity();
        // The category comes from the "category_pos" int in the hosting activity's intent extras;
        // this runs before the try block, so a failure here is not caught by it.
        mCategory = Category.parse(mActivity.getTalkFilesData().
                getCategory(getActivity().getIntent().getExtras().getInt("category_pos")));
        initMediaPlayer();
        mIvPlay = (ImageView)getView().findViewById(R.id.iv_quizzes_play);
        // Order matters: the player is set up before the first playSound, the cards are found
        // before initCollection, and loadWords sets the pictures before nextImage fades them in.
        try
        {
            bindAnimation();
            mIvImageLeftBottom = (ImageView)getView().findViewById(R.id.iv_quizzes_image_left_bottom);
            mIvImageLeftBottom.setOnClickListener(this);
            mIvImageLeftTop = (ImageView)getView().findViewById(R.id.iv_quizzes_image_left_top);
            mIvImageLeftTop.setOnClickListener(this);
            mIvImageRightBottom = (ImageView)getView().findViewById(R.id.iv_quizzes_image_right_bottom);
            mIvImageRightBottom.setOnClickListener(this);
            mIvImageRightTop = (ImageView)getView().findViewById(R.id.iv_quizzes_image_right_top);
            mIvImageRightTop.setOnClickListener(this);
            loadWords();
            initCollection();
            nextImage();
            updateScores();
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
        // The play button is wired even when the setup inside the try block failed.
        mIvPlay.setOnClickListener(this);
    }

    /**
     * Plays the word at mWordPos[mWordActivePos] once, since the usual listener only resets the
     * player; any failure is logged.
     */
    public void playSound() {
        Logger.v("start playing voice");
        try
        {
			setToPlayer(mWord[mWordPos[mWordActivePos]].getSound(mActivity));
			mPlayer.setOnCompletionListener(mMediaCompleteUsualListener);
			mPlayer.start();
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
    }

    /**
     * Moves mAnimatingViewPos back one step and fades that card out; mAnimationOut shares the
     * listener, so its end calls nextImage. On reaching zero it starts a new slide if words remain
     * to be answered, or shows the result otherwise.
     */
    public void previousImage()
    {
        if (mAnimatingViewPos > 0)
            mAnimatingViewPos--;
		mAnimInProgress = true;
        if (mAnimatingViewPos == 0)
        {
            try
			{
				if (mCorrectAnswers < mCategory.getWordsCount())
				{
					mIsCorrectChoice = false;
					loadWords();
					nextImage();
				}
				else
					showResult();
			}
            catch (Exception e)
            {
                Logger.e(e);
            }
        }
        else
        {
            mAnimatingView = mImageViews.get(mAnimatingViewPos);
            mAnimatingView.setVisibility(View.INVISIBLE);
            mAnimatingView.startAnimation(mAnimationOut);
        }
    }

    /**
     * Replaces the frag_content container with a ScoreResultFragment, passing the final score, the
     * level title, the category name and "games" as arguments.
     */
    public void showResult()
    {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ScoreResultFragment myFragment = new ScoreResultFragment();
        Bundle b = new Bundle();
        b.putInt("scores", mScores);
        b.putString("title", getActivity().getString(R.string.game_level_medium_fullname));
        b.putString("category_name", mCategory.getName());
        b.putString("activity", "games");
        myFragment.setArguments(b);
        fragmentTransaction.replace(R.id.frag_content, myFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void initMediaPlayer()
    {
        super.initMediaPlayer();
        // Resetting on completion leaves the player idle, ready for setToPlayer to load the next
        // sound.
        mMediaCompleteUsualListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlayer.reset();
            }
        };

        // Used after a "yes" on a pick that does not end the slide and after a wrong pick, so the
        // current prompt follows the feedback sound automatically.
        mMediaCompleteRepeaterListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlayer.reset();
                playSound();
            }
        };
    }

    /**
     * val is the card's position in mImageViews; the pick is correct when it equals the index of
     * the word now being asked.
     */
    private void clickCards(int val) throws Exception
    {
        if (val == mWordPos[mWordActivePos])
            correctChoice(val);
        else
            incorrectChoice(val);
    }

    private void correctChoice(final int val) throws Exception
    {
        Logger.v("Selected correct picture");
        // Any tap during an animation, or on a card already recorded in mImageClicks, is ignored
        // without changing the score.
        if (!mAnimInProgress && !mImageClicks.contains(mImageViews.get(val).getId()))
        {
            mImageClicks.add(mImageViews.get(val).getId());
			// mWordActivePos moves on before any sound plays, so the repeater listener below
			// speaks the next prompt, not the one just answered.
			mWordActivePos++;
            mCorrectAnswersForSlide++;
            mScores += 5;
            updateScores();
            mCorrectAnswers++;
			// The game-end test comes first. Example: with six words in the category, picks one to
			// three finish the first slide, picks four and five fall to the branches below, and
			// the sixth shows the result after two seconds.
			if (mCorrectAnswers == mCategory.getWordsCount())
			{
				// Blocks taps until the result shows.
				mAnimInProgress = true;
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						try
						{
							showResult();
						}
						catch (Exception e)
						{
							Logger.e(e);
						}
					}
				}, 2000);
			}
            else
				if (mCorrectAnswersForSlide == 3)
				{
					setToPlayer(mActivity.getTalkFilesData().getYesNo().getYesSound());
					mPlayer.setOnCompletionListener(mMediaCompleteUsualListener);
					mPlayer.start();
					mImageViews.get(val).setImageResource(R.drawable.check);
					loadWordWithAnimation();
					Logger.v("Correct answers " + mCorrectAnswers + "/" + mCategory.getWordsCount() + ", scores " + mScores);
				}
				else
				{
					// After the first and second correct picks, "yes" is followed by the next
					// prompt, and the card shows a check for 1.5 s and is then hidden.
					setToPlayer(mActivity.getTalkFilesData().getYesNo().getYesSound());
					mPlayer.setOnCompletionListener(mMediaCompleteRepeaterListener);
					mPlayer.start();
					mImageViews.get(val).setImageResource(R.drawable.check);
					mImageViews.get(val).postDelayed(new Runnable() {
						@Override
						public void run() {
							mImageViews.get(val).setVisibility(View.INVISIBLE);
						}
					}, 1500);
				}
        }
        else
            Logger.v("Selected already clicked");
    }

    /**
     * Plays the sound of the picture that was tapped, then the repeater listener replays the
     * current prompt. Example: a score of 5 becomes 4; a score of 0 stays 0.
     */
    private void incorrectChoice(int val) throws Exception
    {
        Logger.v("Selected incorrect picture");
        if (!mAnimInProgress)
        {
            setToPlayer(mWord[val].getSound(mActivity));
            mPlayer.setOnCompletionListener(mMediaCompleteRepeaterListener);
            mPlayer.start();
            if (mScores > 0)
                mScores--;
            updateScores();
        }
        else
            Logger.v("Animation is in progress");
    }

    /**
     * Waits 1.5 s so the check on the last pick stays visible, then hides all four cards, loads
     * new words and restarts the fades from position 0; mAnimInProgress stays set until nextImage
     * finishes the fades and plays the new prompt.
     */
    private void loadWordWithAnimation()
    {
        mIsCorrectChoice = true;
        mAnimInProgress = true;
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mImageViews.size(); i++)
                    mImageViews.get(i).setVisibility(View.INVISIBLE);
                try {
                    loadWords();
                } catch (Exception e) {
                    Logger.e(e);
                }
                mAnimatingViewPos = 0;
                nextImage();
            }
        }, 1500);
    }

    /**
     * Pushes the current score to the activity's header; called after every score change.
     */
    private void updateScores()
    {
        Logger.v("scores = " + mScores);
        mActivity.setHeaderScore(mScores);
    }
}
