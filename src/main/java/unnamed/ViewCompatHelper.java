/*
 * Static pass-throughs to the View methods for three accessibility values. Each getter and setter
 * calls the platform method directly, with no version check of its own.
 */
package unnamed;

import android.view.View;

/**
 * The View accessibility values of API 28 that ViewValueProperty reads and writes: the
 * screen-reader-focusable flag, the pane title and the heading flag.
 */
public final class ViewCompatHelper {

    /**
     * On a platform without these View methods the calls fail, so every caller must check the
     * version before reaching any of them.
     */
    public static boolean isScreenReaderFocusable(View view) {
        return view.isScreenReaderFocusable();
    }

    public static CharSequence getAccessibilityPaneTitle(View view) {
        return view.getAccessibilityPaneTitle();
    }

    public static boolean isAccessibilityHeading(View view) {
        return view.isAccessibilityHeading();
    }

    public static void setScreenReaderFocusable(View view, boolean value) {
        view.setScreenReaderFocusable(value);
    }

    public static void setAccessibilityPaneTitle(View view, CharSequence value) {
        view.setAccessibilityPaneTitle(value);
    }

    public static void setAccessibilityHeading(View view, boolean value) {
        view.setAccessibilityHeading(value);
    }
}
