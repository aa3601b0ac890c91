package TaldaDex;

import java.awt.AWTEvent;
import java.awt.EventQueue;

/**
 * State shared with ResettingEventQueue: the current queue (cleared when it is popped), an event
 * held for later, and how deeply event pumping is nested.
 */
class EventState
{
	static EventQueue current = null;
	static AWTEvent pending = null;
	static int level = 0;
}
