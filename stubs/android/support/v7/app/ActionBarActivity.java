// Stand-in for appcompat-v7's ActionBarActivity, which no reachable registry serves: the real
// support-v4 FragmentActivity, with the action bar taken from the platform theme.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * It lacks getSupportActionBar, which the library's class has.
 */
public class ActionBarActivity extends FragmentActivity {
}
