/*
 * Base fragment with a window-focus hook that does nothing unless a subclass overrides it.
 */
package com.fensalia.languagepal.fragments;

import android.support.v4.app.Fragment;

public abstract class DefaultFragment extends Fragment {
    public void onActivityWindowFocused(boolean hasFocus) {}
}
