/*
 * Runs once when the app process starts: it initializes the Parse SDK with the given application
 * id and client key, then saves the current installation in the background.
 */
package tricky.videodownlnoader;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseInstallation;

public class MyApplication extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
     Parse.initialize(getApplicationContext(), "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
     ParseInstallation.getCurrentInstallation().saveInBackground();
  }
}
