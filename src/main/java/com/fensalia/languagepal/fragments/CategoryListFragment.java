/*
 * Shows the talk file's categories in a grid and turns a tap into the start of CategoryActivity,
 * passing the tapped grid position as the category to open. The adapter is built once the view
 * exists and freed when the view is destroyed, so its lifetime follows the fragment's view rather
 * than the fragment.
 */
package com.fensalia.languagepal.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fensalia.languagepal.R;
import com.fensalia.languagepal.activities.CategoryActivity;
import com.fensalia.languagepal.activities.DefaultActivity;
import com.fensalia.languagepal.adapters.CategoryListAdapter;

/**
 * Grid of every category of the talk file. A tap opens that category.
 */
public class CategoryListFragment extends DefaultFragment implements AdapterView.OnItemClickListener {

    private CategoryListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridView gvCategories = (GridView) getView().findViewById(R.id.category_list);
        // The adapter is kept in a field only so that onDestroyView can free it.
        gvCategories.setAdapter(mAdapter = new CategoryListAdapter((DefaultActivity) getActivity()));
        gvCategories.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), CategoryActivity.class);
        // The grid position is the category's index in the talk file. The quiz fragments read it
        // back from their activity's intent under this same key.
        intent.putExtra("category_pos", position);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // Runs on every view teardown, so a re-created view always gets a new adapter from
        // onViewCreated.
        mAdapter.free();
        super.onDestroyView();
    }
}
