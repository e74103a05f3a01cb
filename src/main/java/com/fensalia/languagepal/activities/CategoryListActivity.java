/*
 * Sets the activity_category_list layout, makes the header's left button act as back, and titles
 * the header with the categories_name string.
 */
package com.fensalia.languagepal.activities;

import android.os.Bundle;

import com.fensalia.languagepal.R;

public class CategoryListActivity extends DefaultActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);

        initBackButton();
        setHeaderTitle(getString(R.string.categories_name));
    }
}
