/*
 * Drives the owner spinner and the Load more button on VideoActivity as a user would. Each check
 * compares the title column of every list row against fixed video sets from the default graph
 * data.
 */
package tricky.videodownlnoader;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FilterTest extends RunningApp {

    @Test
    public void oneOwnerInEachCategoryShowsOnlyTheirVideosAndPositionZeroBringsAllBack() {
        // category, spinner position, that owner's videos, the category's videos
        Object[][] cases = {
                {0, 1, asList("Video 36", "Video 33"), asList("Video 36", "Video 34", "Video 33", "Video 31")},
                {1, 3, asList("Video 29", "Video 26", "Video 23", "Video 20", "Video 17", "Video 14", "Video 11",
                        "Video 8", "Video 5", "Video 2"), null},
                {2, 1, asList("Video 42", "Video 39"), asList("Video 42", "Video 40", "Video 39", "Video 37")},
        };
        // Each case opens its category afresh, so the list read first is that category's
        // unfiltered first page. Picking an owner must narrow it, and picking position 0 must
        // bring back exactly that list.
        for (Object[] c : cases) {
            VideoActivity activity = open((Integer) c[0]);
            List<String> all = titles(activity);
            // A null fourth entry leaves the unfiltered list of that category unpinned.
            if (c[3] != null) {
                assertEquals(c[3], all);
            }

            select(activity, (Integer) c[1]);
            assertEquals(c[2], titles(activity));

            select(activity, 0);
            assertEquals(all, titles(activity));
        }
    }

    @Test
    public void loadMoreAppendsTheNextVideosInOrder() {
        VideoActivity activity = open(1);
        List<String> expected = new ArrayList<>(asList("Birthday at the lake"));
        for (int i = 30; i >= 1; i--) {
            expected.add("Video " + i);
        }
        // The expected list holds 31 titles: the lake video, then Video 30 down to 1. The first
        // page shows 25 of them, and one click appends the last six.
        assertEquals(expected.subList(0, 25), titles(activity));

        ((Button) activity.findViewById(R.id.loadMoreButton)).performClick();
        idle();

        assertEquals(expected, titles(activity));
    }
}
