/*
 * Wraps the AWT event queue so that static fields of AwtEventPump are reset as the queue changes.
 * Pushing or popping a queue clears the pump's queue reference. Fetching an event on the dispatch
 * thread while its mode is above 1 clears its dispatch thread.
 */
package TaldaDex;

import java.awt.AWTEvent;
import java.awt.EventQueue;

class ClearingEventQueue extends EventQueue {

     @Override
     protected void dispatchEvent(final AWTEvent event) {
          super.dispatchEvent(event);
     }

     @Override
     public void push(final EventQueue q) {
          // Pushing clears the pump's queue reference, as popping does.
          AwtEventPump.eventQueue = null;
          super.push(q);
     }

     @Override
     protected void pop() {
          // The pop happens before the reference is cleared.
          super.pop();
          AwtEventPump.eventQueue = null;
     }
     @Override
     public AWTEvent getNextEvent() throws InterruptedException {
          if (AwtEventPump.dispatchThread != null && AwtEventPump.mode > 1 && java.awt.EventQueue.isDispatchThread()) {
        	  AwtEventPump.dispatchThread = null;
          }
          return super.getNextEvent();
     }
}
