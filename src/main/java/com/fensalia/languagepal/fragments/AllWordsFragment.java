/*
 * Shows a searchable list of all words: typing in the search box passes the text to the adapter as
 * a filter. Tapping a row makes it the active word, shows its translation image and plays its
 * sound through the media player from MediaSupportFragment. The adapter is created in
 * onViewCreated, which runs before onResume, where the filter is reapplied from the current search
 * text.
 */
package com.fensalia.languagepal.fragments;

import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.fensalia.languagepal.R;
import com.fensalia.languagepal.activities.DefaultActivity;
import com.fensalia.languagepal.adapters.AllWordsListAdapter;
import com.fensalia.languagepal.data.Word;
import com.fensalia.languagepal.utils.Logger;

public class AllWordsFragment extends MediaSupportFragment implements AdapterView.OnItemClickListener  {

    private EditText mEtSearchBox;
    private ImageView mIvTranslation;
    private ListView mLvWords;
    private AllWordsListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_all_words, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        Logger.i("pos " + position);
        mAdapter.setActivePos(position);
        updateWord();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Reapplies whatever text the search box holds each time the fragment resumes.
        mAdapter.setFilter(mEtSearchBox.getText().toString());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // The player must exist before any row tap reaches playSound.
        initMediaPlayer();
        mIvTranslation = (ImageView) getView().findViewById(
                R.id.iv_all_words_translation);
        mLvWords = (ListView) getView().findViewById(
                R.id.lv_all_words);
        mEtSearchBox = (EditText)getView().findViewById(R.id.et_all_words_search_box);
        mEtSearchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

                mAdapter.setFilter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mLvWords
                .setAdapter(mAdapter = new AllWordsListAdapter((DefaultActivity) getActivity()));
        mLvWords.setOnItemClickListener(this);
        // A zero cache color hint is fully transparent.
        mLvWords.setCacheColorHint(0);
    }

    public void playSound() throws Exception {

        Logger.v("start playing voice");
        // reset returns a playing player to its idle state so that a new data source can be set.
        if (mPlayer.isPlaying()) {
            mPlayer.reset();
        }
        AssetFileDescriptor file = mAdapter.getActiveItem().getSound(getActivity());
        try {
            mPlayer.setDataSource(file.getFileDescriptor(), file
                    .getStartOffset(), file.getLength());
        } finally {
            // Closed in finally, also when setDataSource throws; any exception here skips prepare
            // and start and reaches the caller.
            file.close();
        }
        mPlayer.prepare();
        mPlayer.start();

    }

    private void updateWord() {

        Word word = mAdapter.getActiveItem();
        try {
            // Invalidates the list so its rows are rebuilt for the new active position; if
            // decoding the translation or playing fails, the error is logged and the list change
            // stays.
            mAdapter.notifyDataSetInvalidated();
            mIvTranslation.setImageBitmap(word.getTranslation(getActivity()));
            playSound();
        } catch (Exception e) {
            Logger.e(e);
        }

    }

}
