/*
 * Ten distinct shared marker effects, First through Tenth, with no fields, so a marker means only
 * which instance it is. Four more names alias existing markers for the code that uses those names.
 */
package app.startup;

public final class StepMarker extends AcEffect {
    public static final StepMarker First = new StepMarker();
    public static final StepMarker Second = new StepMarker();
    public static final StepMarker Third = new StepMarker();
    public static final StepMarker Fourth = new StepMarker();
    public static final StepMarker Fifth = new StepMarker();
    public static final StepMarker Sixth = new StepMarker();
    public static final StepMarker Seventh = new StepMarker();
    public static final StepMarker Eighth = new StepMarker();
    public static final StepMarker Ninth = new StepMarker();
    public static final StepMarker Tenth = new StepMarker();

    /** Markers the service-message receiver emits, under the names it uses. */
    public static final StepMarker PREPARE_SHEET = First;
    /**
     * Aliases are the same objects, not copies: PREPARE_SHEET is First, OPEN_SHEET is Eighth,
     * START_APPLY is Sixth and START_NEXT is Fourth, so an == check against either name matches
     * both.
     */
    public static final StepMarker OPEN_SHEET = Eighth;
    public static final StepMarker START_APPLY = Sixth;
    public static final StepMarker START_NEXT = Fourth;
}
