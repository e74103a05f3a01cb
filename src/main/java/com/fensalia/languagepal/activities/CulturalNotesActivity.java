/*
 * Only sets the activity_cultural_notes layout; unlike the other screens here, it sets no back
 * button and no header title.
 */
package com.fensalia.languagepal.activities;

import android.os.Bundle;

import com.fensalia.languagepal.R;

public class CulturalNotesActivity extends DefaultActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cultural_notes);
    }
}
