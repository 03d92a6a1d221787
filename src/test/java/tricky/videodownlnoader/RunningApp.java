/*
 * Base for the Robolectric tests. It boots MyApplication through a subclass that first adds a
 * network interceptor, which records every Parse request in sentToParse and answers it locally
 * with OBJECT_ID. Helpers then drive the UI as a user would: open starts the launcher and taps a
 * category, and select moves the owner spinner. rows, titles and spinnerEntries read back what the
 * screen shows. Helpers that trigger work call idle, because answers posted to the main looper are
 * handled only when it is drained.
 */
package tricky.videodownlnoader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.parse.Parse;
import com.parse.ParseReset;
import com.parse.http.ParseHttpRequest;
import com.parse.http.ParseHttpResponse;
import com.parse.http.ParseNetworkInterceptor;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Runs the app as a device does: MyApplication, the launcher from the manifest, a tap on a category. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.Backend.class)
public abstract class RunningApp {
    static final String OBJECT_ID = "inst42";
    /** What the app sent to Parse's backend in this test. */
    static final List<ParseHttpRequest> sentToParse = Collections.synchronizedList(new ArrayList<>());

    /** Plays Parse's backend, which can't be reached: each request is kept and answered with OBJECT_ID. */
    static final ParseNetworkInterceptor BACKEND = chain -> {
        sentToParse.add(chain.getRequest());
        // Every request, whatever its path, gets this same create-style reply, so any saved object
        // takes OBJECT_ID as its id.
        byte[] body = ("{\"objectId\":\"" + OBJECT_ID + "\",\"createdAt\":\"2026-12-12T08:00:00.000Z\"}").getBytes();
        return new ParseHttpResponse.Builder().setStatusCode(201).setContent(new ByteArrayInputStream(body))
                .setTotalSize(body.length).setContentType("application/json").build();
    };

    /** MyApplication with the backend's interceptor added before its onCreate. */
    public static class Backend extends MyApplication {
        @Override
        public void onCreate() {
            // The list is static and shared by all tests, so it is emptied at each application
            // start, once per test.
            sentToParse.clear();
            // Added before super.onCreate so the requests sent by MyApplication's own setup
            // already pass through it.
            Parse.addParseNetworkInterceptor(BACKEND);
            super.onCreate();
        }
    }

    @After
    public void resetParse() {
        // Parse keeps static state across tests. Resetting it and removing the interceptor lets
        // the next test's application initialize Parse and add BACKEND only once.
        ParseReset.reset();
        Parse.removeParseNetworkInterceptor(BACKEND);
    }

    /** Starts the launcher, taps the category and opens VideoActivity from the intent it fired. */
    static VideoActivity open(int category) {
        // UTC fixes how creation times are formatted, since rows are compared as text.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        main.getListView().performItemClick(null, category, category);
        // The intent MainActivity fired is replayed into a new VideoActivity. That activity is
        // made visible so its list lays out child rows.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        // Handles the posted Graph answers so the list and spinner are filled before the test
        // reads them.
        idle();
        return video;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> spinnerEntries(VideoActivity activity) {
        Spinner spinner = activity.findViewById(R.id.mySpinner);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            entries.add((String) spinner.getItemAtPosition(i));
        }
        return entries;
    }

    static void select(VideoActivity activity, int position) {
        ((Spinner) activity.findViewById(R.id.mySpinner)).setSelection(position);
        idle();
    }

    /** Each row as shown: title | duration | owner | date. */
    static List<String> rows(VideoActivity activity) {
        ListView list = activity.findViewById(R.id.videoList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows come straight from the adapter, not from on-screen children, so rows past the
            // visible area are included.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.videoTitle) + " | " + text(row, R.id.videoDuration) + " | "
                    + text(row, R.id.videoOwner) + " | " + text(row, R.id.videoCreatedTime));
        }
        return rows;
    }

    static List<String> titles(VideoActivity activity) {
        List<String> titles = new ArrayList<>();
        for (String row : rows(activity)) {
            titles.add(row.substring(0, row.indexOf(" | ")));
        }
        return titles;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
