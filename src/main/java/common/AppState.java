/*
 * Static state shared by all screens; list rows write selectedPosition.
 */
package common;

public class AppState {

    /**
     * Position of the focused row on the visible page, -1 for none.
     */
    public static int selectedPosition = -1;
}
