package com.parse;

/** Undoes Parse.initialize, which refuses a second call in one Robolectric sandbox. */
public final class ParseReset {
    public static void reset() {
        // Both plugin registries are cleared so Parse.initialize can run again.
        ParsePlugins.reset();
        ParseCorePlugins.getInstance().reset();
    }
}
