package app.autoswitch;

/** Marker for objects that hold a tunnel's state. */
public interface ButtonState {
}
