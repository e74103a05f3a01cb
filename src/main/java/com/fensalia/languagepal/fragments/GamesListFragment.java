/*
 * Shows the chosen category's picture and three difficulty labels, and starts GameActivity for the
 * level that is tapped. The category position comes from the hosting activity's "category_pos"
 * intent extra and is passed on to the game unchanged, together with the level name.
 */
package com.fensalia.languagepal.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensalia.languagepal.R;
import com.fensalia.languagepal.activities.DefaultActivity;
import com.fensalia.languagepal.activities.GameActivity;
import com.fensalia.languagepal.data.Category;
import com.fensalia.languagepal.utils.Logger;
import com.fensalia.languagepal.utils.SharedConstants;

public class GamesListFragment extends DefaultFragment implements View.OnClickListener {

    private TextView mTvGameLevelEasy;
    private TextView mTvGameLevelMedium;
    private TextView mTvGameLevelHard;
    private TextView mTvGameTitle;
    private ImageView mIvCategoryImage;
    /**
     * Read from the intent with -1 as the default when the extra is missing; the same value is
     * forwarded in onClick.
     */
    private int mCategoryPos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_games_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any failure during setup, such as a category that cannot be parsed, is logged and the
        // remaining steps are skipped, so labels set up later may have no click listener.
        try
        {
            mCategoryPos = getActivity().getIntent().getIntExtra("category_pos", -1);
            Category cat = Category.parse(((DefaultActivity)getActivity()).getTalkFilesData().getCategories().item(mCategoryPos));
            Logger.i("Category pos = " + mCategoryPos + " name = " + cat.getName());
            mIvCategoryImage = (ImageView)getView().findViewById(R.id.iv_category_image);
            mTvGameLevelEasy = (TextView) getView().findViewById(
                    R.id.tv_game_level_easy);
            mTvGameLevelMedium = (TextView) getView().findViewById(
                    R.id.tv_game_level_medium);
            mTvGameLevelHard = (TextView) getView().findViewById(
                    R.id.tv_game_level_hard);
            mTvGameLevelEasy.setOnClickListener(this);
            mTvGameLevelMedium.setOnClickListener(this);
            mTvGameLevelHard.setOnClickListener(this);

            mTvGameTitle = (TextView) getView().findViewById(R.id.tv_games_name);
            // The title uses a font loaded from the app's assets at the path held in
            // SharedConstants.
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
                    SharedConstants.FONT_PATH_SQUEAKY_CHALK_SOUND);
            mTvGameTitle.setTypeface(tf);
            mIvCategoryImage.setImageBitmap(cat.getImage(getActivity()));
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
    }

    /**
     * Only the three level labels register this listener, so the default branch is not reached
     * from this screen; the level is sent as the string from the enum constant's toString().
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), GameActivity.class);
        intent.putExtra("category_pos", mCategoryPos);
        Logger.i("Category pos = " + mCategoryPos);
        switch (v.getId()) {
            case R.id.tv_game_level_easy:
                intent.putExtra("level", GameActivity.LEVEL.EASY.toString());
                break;
            case R.id.tv_game_level_medium:
                intent.putExtra("level", GameActivity.LEVEL.MEDIUM.toString());
                break;
            case R.id.tv_game_level_hard:
                intent.putExtra("level", GameActivity.LEVEL.HARD.toString());
                break;
            default:
                break;
        }
        startActivity(intent);
    }
}
