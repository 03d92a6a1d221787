/*
 * Checks the friends category's first load and how VideoActivity copes with no network, a failed
 * owner-name query and a video without a length. The last two tests append SQL to a temporary copy
 * of the graph data, named through the graph.sql property. The After method clears that property
 * so later tests read the default file.
 */
package tricky.videodownlnoader;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class VideoListTest extends RunningApp {

    @Test
    public void tapOnFriendsListsTheirNamesAndNewestVideos() {
        VideoActivity activity = open(1);

        assertEquals(asList("All videos", "Bea Costa", "Carl Dunn", "Dana Ek"), spinnerEntries(activity));
        List<String> rows = rows(activity);
        assertEquals(25, rows.size());
        // Each row reads title, mm:ss duration, owner and date, with the date in UTC as set by
        // open.
        assertEquals("Birthday at the lake | 02:05 | Carl Dunn | Nov 17 5:46 2023", rows.get(0));
        assertEquals("Video 30 | 04:15 | Bea Costa | Nov 16 4:23 2023", rows.get(1));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void withNoNetworkAToastWarnsAndTheListStillLoads() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network trips the app's connectivity check, but Graph answers still arrive
        // locally.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        VideoActivity activity = open(1);

        assertEquals(app.getString(R.string.checkNetwork), ShadowToast.getTextOfLatestToast());
        assertEquals(25, rows(activity).size());
    }

    @After
    public void useTheDefaultGraph() {
        System.clearProperty("graph.sql");
    }

    /** Points the Graph stand-in at a copy of stubs/graph.sql with this SQL run after it. */
    private static void useGraphWith(String sql) throws Exception {
        File graph = File.createTempFile("graph", ".sql");
        // The appended SQL runs after every statement of the default script, so it can drop or
        // change what that script built.
        Files.write(graph.toPath(), (new String(Files.readAllBytes(Paths.get("stubs/graph.sql"))) + sql).getBytes());
        System.setProperty("graph.sql", graph.getPath());
    }

    @Test
    public void whenTheNamesFailTheVideosStillLoadWithAnEmptySpinner() throws Exception {
        useGraphWith("DROP TABLE user;\n");
        VideoActivity activity = open(1);

        // With the user table dropped, the names query fails. The spinner stays empty, without
        // even All videos, and owner cells are blank.
        assertEquals(asList(), spinnerEntries(activity));
        assertEquals("Birthday at the lake | 02:05 |  | Nov 17 5:46 2023", rows(activity).get(0));
    }

    @Test
    public void aVideoWithoutALengthEndsItsPageAndTheListViewIsToldOfTheVideosBeforeIt() throws Exception {
        useGraphWith("UPDATE video SET length = NULL WHERE vid = 4;\n");
        VideoActivity activity = open(1);
        ListView list = activity.findViewById(R.id.videoList);
        List<Integer> countsBeforeTheNextFrame = new ArrayList<>();

        activity.findViewById(R.id.loadMoreButton).performClick();
        // Queued behind the answer the click posts, this reads ListView.getCount, which changes
        // only after a data-set notification, before any further frame.
        new Handler(Looper.getMainLooper()).post(() -> countsBeforeTheNextFrame.add(list.getCount()));
        idle();

        assertEquals(asList("Video 6", "Video 5"), titles(activity).subList(25, 27));
        assertEquals(asList(27), countsBeforeTheNextFrame);
    }
}
