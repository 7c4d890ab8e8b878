/*
 * Stand-in for the intro-overlay library co.mobiwise.materialintro (see README.md).
 */
package co.mobiwise.materialintro.shape;

/** The shape of the lit focus around the target. */
public enum ShapeType {
    CIRCLE, RECTANGLE
}
