/*
 * Lists the word nodes of the category at mCategoryPos. It reads the activity's data on every call
 * instead of keeping a copy, so count, items and row text always follow the current child nodes.
 * The row chosen through setActivePos is drawn in blue and the others in black. getActiveItem
 * parses the node at that position again.
 */
package com.fensalia.languagepal.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensalia.languagepal.R;
import com.fensalia.languagepal.activities.DefaultActivity;
import com.fensalia.languagepal.data.Word;

public class CategoryWordsListAdapter extends BaseAdapter {

	private DefaultActivity mContext;
    private int mCategoryPos;
    /**
     * -1 means no row is chosen, and getActiveItem then returns null.
     */
    private int mActivePos = -1;
	
	public CategoryWordsListAdapter(DefaultActivity context, int catPos) {
		this.mContext = context;
        this.mCategoryPos = catPos;
	}
	
    @Override
    public int getCount() {
        int res = mContext.getTalkFilesData().getCategory(mCategoryPos).getChildNodes().getLength();
        // A length of -1 is treated as having no words.
        return res==-1 ? 0 : res;
    }

    @Override
    public Word getItem(int position) {
        // Each call parses a new Word from the node at that position.
        return Word.parse(mContext.getTalkFilesData().getCategory(mCategoryPos).getChildNodes().item(position));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setActivePos(int pos) {
        mActivePos = pos;
    }
    
    public Word getActiveItem() {
        if(mActivePos!=-1) {
            return Word.parse(mContext.getTalkFilesData().getCategory(mCategoryPos).getChildNodes().item(mActivePos));
        } else {
            return null;
        }
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layer = null;
        if(convertView==null) {
            LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layer = (LinearLayout) li.inflate(R.layout.partial_word_item, null);
        } else {
            layer = (LinearLayout) convertView;
        }
		
		TextView tv = (TextView) layer.findViewById(R.id.title_text);
		Word word = Word.parse(mContext.getTalkFilesData().getCategory(mCategoryPos).getChildNodes().item(position));

        tv.setText(word.getName());

        // Both colours are set because recycled rows may keep the colour of an earlier position.
        if(mActivePos==position) {
            tv.setTextColor(Color.BLUE);
        } else {
            tv.setTextColor(Color.BLACK);
        }

		return layer;
	}

}
