/*
 * Stand-in for the intro-overlay library co.mobiwise.materialintro (see README.md).
 */
package co.mobiwise.materialintro.shape;

/** How much room the lit focus leaves around its target: MINIMUM hugs it, NORMAL adds a margin. */
public enum Focus {
    MINIMUM, NORMAL
}
