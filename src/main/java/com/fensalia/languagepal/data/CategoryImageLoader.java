/*
 * Loads category pictures off the UI thread: the caller fills CategoryImageHolder objects with a
 * Category and a target ImageView and passes them to execute. doInBackground decodes each bitmap
 * in turn. Then onPostExecute, on the UI thread, puts every bitmap into its view and into the
 * shared map keyed by the category's image name.
 */
package com.fensalia.languagepal.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.Map;

public class CategoryImageLoader extends
        AsyncTask<CategoryImageLoader.CategoryImageHolder, Integer, CategoryImageLoader.CategoryImageHolder[]> {

    private Context mContext;
    private Map<String, Bitmap> mStorage;

    public CategoryImageLoader(Context context, Map<String, Bitmap> storage) {

        mStorage = storage;
        mContext = context;
    }

    @Override
    protected CategoryImageHolder[] doInBackground(CategoryImageHolder... holder) {

        for (int i = 0; i < holder.length; i++) {
            CategoryImageHolder item = holder[i];
            try {
                // A failed load is swallowed and leaves that holder's bitmap null, which
                // onPostExecute still sets on the view and stores in the map.
                item.setBitmap(item.getCat().getImage(mContext));
            } catch (Exception e) {
            }
            // Checked after each item, so cancellation stops the loop between images; once
            // cancelled, AsyncTask does not call onPostExecute.
            if (isCancelled()) {
                break;
            }
        }
        return holder;
    }

    @Override
    protected void onPostExecute(CategoryImageHolder[] result) {

        for (int i = 0; i < result.length; i++) {
            result[i].getView().setImageBitmap(result[i].getBitmap());
            mStorage.put(result[i].getCat().getImage(), result[i].getBitmap());
        }
    }

    public static class CategoryImageHolder {

        private Bitmap mBitmap;
        private ImageView mView;
        private Category mCat;

        public Bitmap getBitmap() {

            return mBitmap;
        }

        public void setBitmap(Bitmap bitmap) {

            this.mBitmap = bitmap;
        }

        public ImageView getView() {

            return mView;
        }

        public void setView(ImageView view) {

            this.mView = view;
        }

        public Category getCat() {

            return mCat;
        }

        public void setCat(Category cat) {

            this.mCat = cat;
        }
    }

}
