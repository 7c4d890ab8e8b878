/*
 * Stand-in for the intro-overlay library co.mobiwise.materialintro, which no registry serves: only
 * the members this app calls, written from its callers (see README.md).
 */
package co.mobiwise.materialintro.animation;

/** Told when the user taps an intro overlay, with the overlay's usage id. */
public interface MaterialIntroListener {
    void onUserClicked(String materialIntroViewId);
}
