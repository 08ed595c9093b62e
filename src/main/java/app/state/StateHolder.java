/*
 * Holds a StateStore built with 2 and a shared empty AppUtils array.
 */
package app.state;

import app.core.StateOwner;
import app.store.StateStore;
import app.util.AppUtils;

public final class StateHolder implements StateOwner {
    public static final AppUtils[] EMPTY = new AppUtils[0];
    public final StateStore state = new StateStore(2);
}
