/*
 * Builds one QuizzesSpeakingFragment per page from the word nodes of category catid. Every
 * fragment receives the same mRepeatWords list and the node index it shows.
 */
package com.fensalia.languagepal.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fensalia.languagepal.activities.DefaultActivity;
import com.fensalia.languagepal.data.Word;
import com.fensalia.languagepal.fragments.QuizzesSpeakingFragment;

import java.util.ArrayList;

import org.w3c.dom.NodeList;

public class QuizzesSpeakingAdapter extends FragmentPagerAdapter {

    private DefaultActivity mCtx;
    private NodeList mWordNodes;
    private ArrayList<Integer> mRepeatWords;
    private int[] mIds;
	private int mCatId;

	public QuizzesSpeakingAdapter(FragmentManager fm, DefaultActivity ctx, int catid, int[] ids) {
		super(fm);
        this.mCtx = ctx;
        this.mIds = ids;
		this.mCatId = catid;
        this.mRepeatWords = new ArrayList<Integer>();
        this.mWordNodes = mCtx.getTalkFilesData().getCategory(catid).getChildNodes();
	}

	@Override
	public Fragment getItem(int position) {
        // With empty ids, page n shows node n. Otherwise page n shows node ids[n]: for ids {4, 9}
        // there are two pages, and the second shows node 9 and passes 9 on.
        return new QuizzesSpeakingFragment(Word.parse(mWordNodes.item(mIds.length==0?position:mIds[position])), mRepeatWords, mCatId,  mIds.length!=0?mIds[position]:position);
	}

	@Override
	public int getCount() {
        return mIds.length==0?mWordNodes.getLength():mIds.length;
	}
	
}
