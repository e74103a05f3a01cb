/*
 * Shows the credits page, a bundled HTML asset, in a WebView, choosing the tablet or phone version
 * through the activity's isTablet.
 */
package com.fensalia.languagepal.fragments;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fensalia.languagepal.R;
import com.fensalia.languagepal.activities.DefaultActivity;

public class CreditsFragment extends DefaultFragment {

    private WebView mHtmlViewer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_credits, container, false);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        mHtmlViewer = (WebView) getView().findViewById(R.id.htmlViewer);
        String s = ((DefaultActivity)getActivity()).isTablet()?"credits_tablet.html" : "credits.html";
        mHtmlViewer.loadUrl("file:///android_asset/html/" + s);
        // Color 0 is fully transparent, so the layout behind shows through the page.
        mHtmlViewer.setBackgroundColor(0);
        // setLayerType exists only from HONEYCOMB on, so this check guards it; @TargetApi covers
        // the lint warning for that call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mHtmlViewer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

}
