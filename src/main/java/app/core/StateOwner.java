package app.core;

/**
 * Marks a class that owns a StateStore (app.state.StateHolder, which nothing uses); it declares
 * nothing.
 */
public interface StateOwner {
}
