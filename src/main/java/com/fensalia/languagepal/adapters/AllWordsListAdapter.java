/*
 * Loads words from the activity's data for an optional filter, sorts them by name ignoring case,
 * and lists them. A letter header appears above the first word of each initial, and the chosen row
 * is highlighted. loadData only appends to mWords, so setFilter clears the list and the activity's
 * words before reloading and notifying. getPositionForSection relies on the sort, so the first
 * name with a given letter starts that letter's group.
 */
package com.fensalia.languagepal.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fensalia.languagepal.R;
import com.fensalia.languagepal.activities.DefaultActivity;
import com.fensalia.languagepal.data.Word;
import com.fensalia.languagepal.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AllWordsListAdapter extends BaseAdapter implements SectionIndexer {

    private DefaultActivity mContext;
    /**
     * Sorted words filled by loadData; every adapter position indexes into this list.
     */
    private ArrayList<Word> mWords = new ArrayList<Word>();
    /**
     * Row chosen through setActivePos; -1 means none, so getActiveItem returns null and no row is
     * highlighted.
     */
    private int mActivePos = -1;
    /**
     * Passed to getWords; it stays null until setFilter is called.
     */
    private String mFilter;

    public AllWordsListAdapter(DefaultActivity context) {
        this.mContext = context;
        loadData();
    }

    public void loadData() {
        Logger.i("started loading data");
        // A null result means the query produced nothing, and the list is left as it was.
        if(mContext.getTalkFilesData().getWords(mFilter) != null) {
            for (int i = 0; i < mContext.getTalkFilesData().getWords(mFilter).getLength(); i++) {
                Word w = Word.parse(mContext.getTalkFilesData().getWords(mFilter).item(i), true);
                mWords.add(w);
            }

            Logger.i("started sorting data");
            // Ignoring case keeps "apple" and "Avocado" together under one header.
            Collections.sort(mWords, new WordComparator());
            Logger.i("finished loading data");

        } else {
            Logger.v("xpath exception. there is no result");
        }
    }
    
    private void setSection(TextView header, String label) {
        // Only the first character is shown, uppercased, so "banana" gives "B".
        header.setText(label.substring(0, 1).toUpperCase());
        header.setTextSize(20);
        header.setPadding(7, 7, 7, 7);
        header.setVisibility(View.VISIBLE);
    }

	@Override
	public int getPositionForSection(int section) {
		
		// section 35 ('#') maps to the top of the list
		if(section!=35){
			
		
		// The section is a character code compared with each name's uppercased first letter. For
		// 'B' (66) the first index whose name starts with b or B is returned. Names must be
		// non-empty, or charAt(0) throws.
		for(int i=0;i<mWords.size();i++){
			String l = mWords.get(i).getName();
		    char firstChar = Character.toUpperCase(l.charAt(0));
		    if(firstChar == section){
		    	return i;
		    }

		}
		}
		
		else return 0;
		// Reached when no name starts with that letter.
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

    @Override
    public int getCount() {
        return mWords.size();
    }

    @Override
    public Word getItem(int position) {
        return mWords.get(position);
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
            return mWords.get(mActivePos);
        } else {
            return null;
        }
    }

    public void setFilter(String f) {
        this.mFilter = f;
        // Both are cleared before loadData because it only appends; without mWords.clear() the new
        // results would follow the old ones.
        mContext.getTalkFilesData().clearWords();
        mWords.clear();
        loadData();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LinearLayout layer = null;
        if(convertView==null) {
            LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layer = (LinearLayout) li.inflate(R.layout.partial_all_word_item, null);
        } else {
            layer = (LinearLayout) convertView;
        }

        String label = mWords.get(position).getName();
        TextView header = (TextView) layer.findViewById(R.id.section);
        // With "apple", "Avocado", "banana", rows 0 and 2 get headers A and B, and row 1 hides its
        // header.
        if (position == 0) {
            setSection(header, label);
        } else {
            String preLabel = mWords.get(position - 1).getName();
            char preFirstChar = Character.toUpperCase(preLabel.charAt(0));
            char firstChar = Character.toUpperCase(label.charAt(0));
            if (firstChar != preFirstChar) {
                setSection(header, label);
            } else {
                // A recycled view may still show an earlier header, so it has to be hidden
                // explicitly.
                header.setVisibility(View.GONE);
            }

        }

        TextView tv = (TextView) layer.findViewById(R.id.title_text);
        tv.setText(label);


        // Both branches set colour and background, because a recycled row may carry the highlight
        // of another position.
        if(mActivePos==position) {
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundResource(R.drawable.blue_line2);
        } else {
            tv.setTextColor(Color.YELLOW);
            tv.setBackgroundColor(0);
        }

        return layer;
    }


    class WordComparator implements Comparator<Word> {
        @Override
        public int compare(Word w1, Word w2) {
            return w1.getName().compareToIgnoreCase(w2.getName());
        }
    }

}
