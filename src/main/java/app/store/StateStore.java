package app.store;

/**
 * The state of a StateOwner (app.state.StateHolder, which nothing uses): the constructor takes a
 * size that nothing reads, and nothing else is called on it.
 */
public final class StateStore {
    public StateStore(int size) {
    }
}
