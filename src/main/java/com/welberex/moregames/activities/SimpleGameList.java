/*
 * Lists the games filed under the "tag" extra, with the "title" extra as the heading.
 * prepareContent builds the tag map, and initLists shows only that one tag.
 */
package com.welberex.moregames.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.welberex.moregames.R;

/**
 * The games of the "tag" extra under the "title" extra.
 */
public class SimpleGameList extends BaseGamesList {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.games_list);
        TextView title = (TextView) findViewById(R.id.activity_title);
        title.setText(getIntent().getStringExtra("title"));

        prepareContent();
    }

    @Override
    protected void initLists() {
        super.initLists();
        // If the extra is missing, or the tag has no games, the list is empty, because
        // inflateGamesList substitutes an empty list for a missing key.
        inflateGamesList(getIntent().getStringExtra("tag"),
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), R.id.games_list);
    }
}
