// Stand-in for Facebook's Session (a sign-in service, not rebuilt here): opening succeeds at once,
// and the signed-in user is the uid in the table me of the graph data (see Request).
package com.facebook;

import android.app.Activity;

public class Session {
    private static Session activeSession;

    public interface StatusCallback {
        void call(Session session);
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        activeSession = new Session();
        if (callback != null) {
            callback.call(activeSession);
        }
        return activeSession;
    }

    public static Session getActiveSession() {
        return activeSession;
    }
}
