/*
 * Presents the main menu: four entries, each shown as both a text label and an image button, and
 * each opening its own activity. onViewCreated looks up the eight views, applies the font at
 * SharedConstants.FONT_PATH_SQUEAKY_CHALK_SOUND to the labels and makes this fragment the click
 * listener for all eight. onClick then sends both views of an entry to the same activity.
 */
package com.fensalia.languagepal.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fensalia.languagepal.R;
import com.fensalia.languagepal.activities.AllWordsActivity;
import com.fensalia.languagepal.activities.CategoryListActivity;
import com.fensalia.languagepal.activities.CreditsActivity;
import com.fensalia.languagepal.activities.CulturalNotesActivity;
import com.fensalia.languagepal.utils.SharedConstants;

public class MainMenuFragment extends DefaultFragment implements View.OnClickListener {

    /**
     * Labels of the four entries; only these receive the custom typeface.
     */
    private TextView mTvLanguage;
    private TextView mTvCulturalNotes;
    private TextView mTvSearch;
    private TextView mTvCredits;
    /**
     * Image buttons for the same four entries; each opens the same activity as its label.
     */
    private ImageButton mIbtnLanguage;
    private ImageButton mIbtnCulturalNotes;
    private ImageButton mIbtnSearch;
    private ImageButton mIbtnCredits;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvLanguage = (TextView) getView().findViewById(
                R.id.tv_main_menu_language);
        mTvCulturalNotes = (TextView) getView().findViewById(
                R.id.tv_main_menu_cultural_notes);
        mTvSearch = (TextView) getView().findViewById(R.id.tv_main_menu_search);
        mTvCredits = (TextView) getView().findViewById(R.id.tv_main_menu_credits);

        mIbtnLanguage = (ImageButton) getView().findViewById(
                R.id.ibtn_main_menu_language);
        mIbtnCulturalNotes = (ImageButton) getView().findViewById(
                R.id.ibtn_main_menu_cultural_notes);
        mIbtnSearch = (ImageButton) getView().findViewById(
                R.id.ibtn_main_menu_search);
        mIbtnCredits = (ImageButton) getView().findViewById(
                R.id.ibtn_main_menu_credits);

        // The font is loaded from assets each time the view is created, and one Typeface instance
        // is shared by all four labels.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
                SharedConstants.FONT_PATH_SQUEAKY_CHALK_SOUND);
        mTvLanguage.setTypeface(tf);
        mTvCulturalNotes.setTypeface(tf);
        mTvSearch.setTypeface(tf);
        mTvCredits.setTypeface(tf);

        // Every label and button uses this fragment as its listener, so all navigation from the
        // menu goes through onClick.
        mTvLanguage.setOnClickListener(this);
        mTvCulturalNotes.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
        mTvCredits.setOnClickListener(this);
        mIbtnLanguage.setOnClickListener(this);
        mIbtnCulturalNotes.setOnClickListener(this);
        mIbtnSearch.setOnClickListener(this);
        mIbtnCredits.setOnClickListener(this);
    }

    /**
     * Cases are paired by entry, so a label and its image button open the same activity: language
     * opens CategoryListActivity, cultural notes CulturalNotesActivity, search AllWordsActivity
     * and credits CreditsActivity. No extras are attached, and only these eight views register, so
     * the default branch does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ibtn_main_menu_language:
        case R.id.tv_main_menu_language:
            startActivity(new Intent(getActivity(), CategoryListActivity.class));
            break;
        case R.id.ibtn_main_menu_cultural_notes:
        case R.id.tv_main_menu_cultural_notes:
            startActivity(new Intent(getActivity(),
                    CulturalNotesActivity.class));
            break;
        case R.id.ibtn_main_menu_search:
        case R.id.tv_main_menu_search:
            startActivity(new Intent(getActivity(),
                    AllWordsActivity.class));
            break;
        case R.id.ibtn_main_menu_credits:
        case R.id.tv_main_menu_credits:
            startActivity(new Intent(getActivity(),
                    CreditsActivity.class));
            break;
        default:
            break;
        }

    }

}
