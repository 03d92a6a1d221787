/*
 * Launcher screen: opens the Facebook session, then lists the category names from resources.
 * Tapping a name starts VideoActivity, whose only input is the tapped position.
 */
package tricky.videodownlnoader;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.facebook.Session;

public class MainActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Session.openActiveSession(this, true, null);
        // Positions follow the order of the query arrays: 0 pages, 1 friends, 2 groups.
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.categories)));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // The extra carries the raw list position, not an id, so reordering R.array.categories
        // changes which query runs.
        startActivity(new Intent(this, VideoActivity.class).putExtra("clickedItem", position));
    }
}
