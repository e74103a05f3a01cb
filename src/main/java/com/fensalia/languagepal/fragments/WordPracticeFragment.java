/*
 * Lists the words of one category and lets the user hear, record and replay each. The category
 * value from the launching intent picks the adapter's words, and the adapter's active position is
 * the shared state: a list tap sets it, and updateWord then redraws the picture and translation,
 * deletes the previous recording and plays the word's sound, except on first display. The media
 * player and recorder come from MediaSupportFragment and are set up in onViewCreated before any
 * button is wired. Button actions share one try block, so a media failure is logged instead of
 * propagating.
 */
package com.fensalia.languagepal.fragments;

import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.fensalia.languagepal.R;
import com.fensalia.languagepal.activities.DefaultActivity;
import com.fensalia.languagepal.adapters.CategoryWordsListAdapter;
import com.fensalia.languagepal.data.Word;
import com.fensalia.languagepal.utils.Logger;

public class WordPracticeFragment extends MediaSupportFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private CategoryWordsListAdapter mAdapter;

    /**
     * Holds the "category_pos" extra, or -1 when it is absent, and is handed to the adapter to
     * choose the word set.
     */
    private int mCategoryId;

    private ImageButton mIbtnPlay, mIbtnRecord, mIbtnSound;

    private ImageView mIvContent;

    private ImageView mIvTranslation;

    private ListView mLvWords;

    @Override
    public void onClick(View v) {
        // Any exception from playing, recording or sound playback is logged here and the click is
        // dropped.
        try {
            switch (v.getId()) {
                case R.id.ibtn_word_practice_play_btn:
                    playVoice();
                    break;
                case R.id.ibtn_word_practice_record_btn:
                    recordVoice();
                    break;
                case R.id.ibtn_word_practice_sound_btn:
                    playSound();
                    break;
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_word_practice, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.i("pos " + position);
        mAdapter.setActivePos(position);
        // The position is set first because updateWord reads the adapter's active item, and this
        // overload also plays its sound.
        updateWord();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCategoryId = getActivity().getIntent().getExtras().getInt("category_pos", -1);

        Logger.i("category pos " + mCategoryId);
        Logger.i("audio path " + mAudioOutputPath);

        // The player and recorder are initialised before the buttons get listeners, so no click
        // can reach them uninitialised.
        initMediaPlayer();
        initVoiceRecorder();

        // setUpButtons
        mIbtnRecord = (ImageButton) getView().findViewById(R.id.ibtn_word_practice_record_btn);
        mIbtnSound = (ImageButton) getView().findViewById(R.id.ibtn_word_practice_sound_btn);
        mIbtnPlay = (ImageButton) getView().findViewById(R.id.ibtn_word_practice_play_btn);
        mIvContent = (ImageView) getView().findViewById(R.id.ibtn_word_practice_content);
        mIvTranslation = (ImageView) getView().findViewById(R.id.iv_word_practice_translation);

        mLvWords = (ListView) getView().findViewById(R.id.lv_word_practice_words);
        mLvWords.setAdapter(mAdapter = new CategoryWordsListAdapter((DefaultActivity) getActivity(), mCategoryId));
        // A cache colour hint of 0 is transparent, which lets the list's background show while
        // scrolling.
        mLvWords.setCacheColorHint(0);
        // An empty category sets no active item, so the images stay blank; otherwise the first
        // word is shown silently by passing false.
        if (mAdapter.getCount() > 0) {
            mAdapter.setActivePos(0); // for first start
            updateWord(false);
        }
        // The item listener is attached after the first update, so the initial selection triggers
        // no sound.
        mLvWords.setOnItemClickListener(this);

        mIbtnRecord.setOnClickListener(this);
        mIbtnSound.setOnClickListener(this);
        mIbtnPlay.setOnClickListener(this);
    }

    /**
     * Plays sound of active item
     * 
     * @throws Exception
     */
    public void playSound() throws Exception {
        Logger.v("start playing voice");
        // reset() returns a playing player to the idle state, where setDataSource is allowed
        // again.
        if (mPlayer.isPlaying()) {
            Logger.v("media player was reset");
            mPlayer.reset();
        }
        AssetFileDescriptor f = mAdapter.getActiveItem().getSound(getActivity());
        try {
            mPlayer.setDataSource(f.getFileDescriptor(), f.getStartOffset(), f.getLength());
        } finally {
            // The descriptor is closed as soon as setDataSource returns, since the player no
            // longer needs the caller's copy.
            f.close();
        }
        // prepare() is synchronous and blocks until the sound is ready, and start() must wait for
        // it.
        mPlayer.prepare();
        mPlayer.start();
    }

    private void updateWord(boolean sound) {
        Word word = mAdapter.getActiveItem();
        try {
            // The list is redrawn so the row marked as active follows the new position.
            mAdapter.notifyDataSetInvalidated();
            mIvContent.setImageBitmap(word.getPicture(getActivity()));
            mIvTranslation.setImageBitmap(word.getTranslation(getActivity()));
            // removes old audio file
            deleteRecord();
            // Only the first display passes false; every list tap plays the word.
            if (sound) {
                playSound();
            }
        } catch (Exception e) {
            // A failure stops the update partway, so some of the picture, translation or recording
            // may remain from the previous word.
            Logger.e(e);
        }
    }

    /**
     * List taps use this overload, so a chosen word is always heard.
     */
    private void updateWord() {
        updateWord(true);
    }

}
