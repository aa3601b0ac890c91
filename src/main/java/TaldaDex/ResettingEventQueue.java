/*
 * AWT event queue that clears EventState.current whenever a queue is pushed onto it or it is
 * popped, and drops EventState.pending when fetching on the dispatch thread at a level above 1.
 */
package TaldaDex;

import java.awt.AWTEvent;
import java.awt.EventQueue;

class ResettingEventQueue extends EventQueue 
{
	protected void dispatchEvent(AWTEvent event) 
	{
		super.dispatchEvent(event);
	}

	public void push(EventQueue newQueue) 
	{
		// Pushing clears EventState.current, as popping does.
		EventState.current = null;
		super.push(newQueue);
	}

	protected void pop() 
	{
		super.pop();
		EventState.current = null;
	}

	public AWTEvent getNextEvent() throws InterruptedException 
	{
		if (EventState.pending != null && EventState.level > 1 && EventQueue.isDispatchThread()) 
		{
			EventState.pending = null;			
		}
		return super.getNextEvent();
	}


}
