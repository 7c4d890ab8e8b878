/*
 * Stand-in for the intro-overlay library co.mobiwise.materialintro (see README.md).
 */
package co.mobiwise.materialintro.shape;

/** Where on its target the focus is centred. */
public enum FocusGravity {
    CENTER
}
