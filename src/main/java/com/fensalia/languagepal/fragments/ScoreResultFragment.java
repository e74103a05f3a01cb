/*
 * Shows a finished exercise's title, category name and score on three lines, all read from the
 * fragment arguments, and offers to send the same result by e-mail. The e-mail goes through the
 * system chooser and is addressed to the current user when one is logged in.
 */
package com.fensalia.languagepal.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensalia.languagepal.R;
import com.fensalia.languagepal.activities.DefaultActivity;
import com.fensalia.languagepal.data.User;

/**
 * Result screen of a game or quiz. Its arguments are "scores", "title", "category_name" and
 * "activity" (games or quizzes); the result can be sent by e-mail.
 */
public class ScoreResultFragment extends DefaultFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_score_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        TextView tvScores = (TextView) getView().findViewById(R.id.tv_quizzes_scores);
        // The arguments must be set before the view is created. QuizzesReadingFragment sets all
        // four keys before it adds this fragment.
        tvScores.setText(args.getString("title") + "\n" + args.getString("category_name") + "\n"
                + args.getInt("scores"));
        getView().findViewById(R.id.tv_score_email).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Bundle args = getArguments();
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The "message/rfc822" type limits the chooser to apps that handle e-mail messages.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.score_email_subject));
        // The message resource takes score, title, activity kind and category name, in that order,
        // as its format arguments.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.score_email_message, args.getInt("scores"),
                args.getString("title"), args.getString("activity"), args.getString("category_name")));
        User user = ((DefaultActivity) getActivity()).getCurrentUser();
        // With no logged-in user, no recipient is filled in.
        if (user != null)
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { user.getEmail() });
        startActivity(Intent.createChooser(intent, getString(R.string.score_email)));
    }
}
