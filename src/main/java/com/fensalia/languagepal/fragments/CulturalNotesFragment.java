/*
 * Lays out the cultural notes screen with audio, video and images entries, each a text label plus
 * an image button. The labels get the font at SharedConstants.FONT_PATH_SQUEAKY_CHALK_SOUND. All
 * six views send clicks to one onClick, which logs the click and returns for any view id.
 */
package com.fensalia.languagepal.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fensalia.languagepal.R;
import com.fensalia.languagepal.utils.Logger;
import com.fensalia.languagepal.utils.SharedConstants;

public class CulturalNotesFragment extends DefaultFragment implements
        View.OnClickListener {

    private TextView mTvAudio, mTvVideo, mTvImages;

    private ImageButton mIbtnAudio, mIbtnVideo, mIbtnImages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_cultural_notes, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        mTvAudio = (TextView) getView().findViewById(R.id.tv_language_audio);
        mTvVideo = (TextView) getView().findViewById(R.id.tv_language_video);
        mTvImages = (TextView) getView().findViewById(R.id.tv_language_images);

        mIbtnAudio = (ImageButton) getView().findViewById(
                R.id.ibtn_language_audio);
        mIbtnVideo = (ImageButton) getView().findViewById(
                R.id.ibtn_language_video);
        mIbtnImages = (ImageButton) getView().findViewById(
                R.id.ibtn_language_images);

        // One Typeface is created and shared by the three labels, not loaded from the asset per
        // view.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
                SharedConstants.FONT_PATH_SQUEAKY_CHALK_SOUND);
        mTvAudio.setTypeface(tf);
        mTvVideo.setTypeface(tf);
        mTvImages.setTypeface(tf);

        // Labels and buttons both register this fragment, so a tap on either part of an entry
        // reaches onClick.
        mTvAudio.setOnClickListener(this);
        mTvVideo.setOnClickListener(this);
        mTvImages.setOnClickListener(this);

        mIbtnAudio.setOnClickListener(this);
        mIbtnVideo.setOnClickListener(this);
        mIbtnImages.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        Logger.i();
        switch (v.getId()) {
            default:
                return;
        }

    }

}
