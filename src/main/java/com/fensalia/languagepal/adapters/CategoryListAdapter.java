/*
 * Shows one row per category node in the activity's data. Each row parses its Category from the
 * node, sets the name in a typeface loaded once from assets, and shows the category image. Images
 * are taken from mStorage, keyed by the category's image value. On a miss, a CategoryImageLoader
 * is started for that row's view and is handed the same map.
 */
package com.fensalia.languagepal.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensalia.languagepal.R;
import com.fensalia.languagepal.activities.DefaultActivity;
import com.fensalia.languagepal.data.Category;
import com.fensalia.languagepal.data.CategoryImageLoader;
import com.fensalia.languagepal.utils.Logger;
import com.fensalia.languagepal.utils.SharedConstants;

import java.util.Map;
import java.util.WeakHashMap;

public class CategoryListAdapter extends BaseAdapter {

	private DefaultActivity mContext;
	private Typeface mTypeFace;
	/**
	 * Keys are held weakly, so an entry can be dropped once its key string is no longer referenced
	 * elsewhere; a later row then starts a new load.
	 */
	private Map<String,Bitmap> mStorage = new WeakHashMap<String, Bitmap>();
	
	public CategoryListAdapter(DefaultActivity context) {
        mContext = context;
		mTypeFace = Typeface.createFromAsset(mContext.getAssets(), SharedConstants.FONT_PATH_SQUEAKY_CHALK_SOUND);
	}
	
	@Override
	public int getCount() {
		int res = mContext.getTalkFilesData().getCategories().getLength();
		// A length of -1 is reported as an empty list.
		return res==-1 ? 0 : res;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout layer = null;
        if(convertView==null) {
            LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layer = (LinearLayout) li.inflate(R.layout.partial_category_item, null);
        } else {
            layer = (LinearLayout) convertView;
        }
        
        Category cat = Category.parse(mContext.getTalkFilesData().getCategories().item(position));
        
        TextView v = (TextView) layer.findViewById(R.id.name);
		v.setText(cat.getName());
		v.setTypeface(mTypeFace);
		
		try {
			ImageView image = (ImageView) layer.findViewById(R.id.image);
			
			// The non-null check also covers a key that is mapped to null.
			if(mStorage.containsKey(cat.getImage()) && mStorage.get(cat.getImage())!=null) {
				image.setImageBitmap(mStorage.get(cat.getImage()));
			} else {
                CategoryImageLoader.CategoryImageHolder holder = new CategoryImageLoader.CategoryImageHolder();
                holder.setCat(cat);
                holder.setView(image);
				new CategoryImageLoader(mContext, mStorage).execute(holder);
			}
			
		}catch (Exception e) {
			Logger.e(e);
		}
				
		return layer;
	}
	
	public void free() {
		mStorage.clear();
		mStorage = null;
	}

}
