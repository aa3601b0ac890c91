package TaldaDex;

import java.awt.AWTEvent;
import java.awt.EventQueue;

/**
 * State shared with AwtEventQueueGuard: the installed queue (cleared when it is popped), an event
 * held for later, and how deeply event pumping is nested.
 */
class EventQueueState {
  static EventQueue installedQueue = null;
  static AWTEvent pendingEvent = null;
  static int nestingLevel = 0;
}
