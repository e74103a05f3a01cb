/*
 * Sets the activity_category layout, makes the header's left button act as back, and titles the
 * header with the category_name string.
 */
package com.fensalia.languagepal.activities;

import android.os.Bundle;

import com.fensalia.languagepal.R;

public class CategoryActivity extends DefaultActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        initBackButton();
        setHeaderTitle(getString(R.string.category_name));
    }
}
