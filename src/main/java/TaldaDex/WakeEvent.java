package TaldaDex;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;

/**
 * Event that AwtEventPump posts when its queue is empty, so a waiting dispatch thread wakes up;
 * dispatching it does nothing.
 */
class WakeEvent extends AWTEvent implements ActiveEvent {
    private static final Object SOURCE = new Object();

    WakeEvent() {
        super(SOURCE, AWTEvent.RESERVED_ID_MAX + 1);
    }

    @Override
    public void dispatch() {
    }
}
