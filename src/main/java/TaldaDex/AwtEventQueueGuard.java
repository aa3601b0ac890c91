/*
 * Keeps the shared EventQueueState in step with the event queue stack. Push and pop both clear
 * installedQueue. Fetching the next event drops pendingEvent when dispatch is nested more than one
 * level deep on the dispatch thread.
 */
package TaldaDex;

import java.awt.AWTEvent;
import java.awt.EventQueue;

class AwtEventQueueGuard extends EventQueue {
  @Override
  protected void dispatchEvent(AWTEvent event) {
    super.dispatchEvent(event);
  }

  @Override
  public void push(EventQueue queue) {
    // Pushing clears the installed queue reference, as popping does.
    EventQueueState.installedQueue = null;
    super.push(queue);
  }

  @Override
  protected void pop() {
    super.pop();
    EventQueueState.installedQueue = null;
  }

  @Override
  public AWTEvent getNextEvent() throws InterruptedException {
    if (EventQueueState.pendingEvent != null && EventQueueState.nestingLevel > 1 && isDispatchThread()) {
      EventQueueState.pendingEvent = null;
    }

    return super.getNextEvent();
  }
}
