/*
 * Pumps AWT events by hand for an EventComponent. The first call only does setup: it finds the
 * system event queue and either adopts it (mode 1) or pushes a ClearingEventQueue onto it. Later
 * calls dispatch from that queue. The queue, the recorded dispatch thread and the mode are static,
 * so every handler shares them.
 */
package TaldaDex;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MenuComponent;
import java.awt.Toolkit;

class AwtEventPump {
    public static EventQueue eventQueue = null;
    public static Thread dispatchThread = null;
    public static int mode;
    private static final AWTEvent wakeEvent = new WakeEvent();

    static {
        mode = EventComponent.getDispatchMode();
    }

    public static void pumpEvents(EventComponent handler) {
        if (eventQueue == null) {
            EventQueue q = null;
            try {
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                q = toolkit.getSystemEventQueue();
            } catch (Throwable tt) {
            }
            // If there is no system queue, or the lookup threw, the handler is told not to
            // dispatch and nothing is stored, so the next call tries again.
            if (q == null) {
                handler.setDispatchEvents(false);
                return;
            }
            if (mode == 1) {
                eventQueue = q;
            } else {
                if (EventQueue.isDispatchThread()) {
                    dispatchThread = Thread.currentThread();
                }
                // If none of these holds, eventQueue stays null and the next call repeats this
                // setup.
                if (handler.isGuiEnabled() || dispatchThread != null || EventQueue.isDispatchThread()) {
                    eventQueue = new ClearingEventQueue();
                    q.push(eventQueue);
                }
            }
            // The setup call never dispatches an event.
            return;
        }

        // Mode 1 takes at most one event per call and sends it to its Component or MenuComponent
        // source; events from other sources are dropped.
        if (mode == 1) {
            if (eventQueue.peekEvent() != null) {
                try {
                    AWTEvent event = eventQueue.getNextEvent();
                    Object source = event.getSource();
                    if (source instanceof Component) {
                        ((Component) source).dispatchEvent(event);
                    } else if (source instanceof MenuComponent) {
                        ((MenuComponent) source).dispatchEvent(event);
                    }
                } catch (Throwable tt) {
                    return;
                } finally {
                    // This runs even when dispatch threw and the catch returned.
                    handler.onEventDispatched();
                }
            }
        } else if (dispatchThread != null || EventQueue.isDispatchThread()) {
            try {
                if (eventQueue.peekEvent() != null) {
                    // Drains every pending event; in this mode eventQueue can only hold a
                    // ClearingEventQueue, so the cast holds.
                    while (eventQueue.peekEvent() != null) {
                        AWTEvent event = eventQueue.getNextEvent();
                        ((ClearingEventQueue) eventQueue).dispatchEvent(event);
                    }
                } else {
                    eventQueue.postEvent(wakeEvent);
                }
            } catch (Throwable tt) {
            }
        }
    }
}
