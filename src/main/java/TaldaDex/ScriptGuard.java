package TaldaDex;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Lets one thread at a time run the scripts that write a connection's schema files.
 */
public class ScriptGuard
{
	private final ReentrantLock lock = new ReentrantLock();

	public void enter()
	{
		lock.lock();
	}

	public void exit()
	{
		if (lock.isHeldByCurrentThread())
			lock.unlock();
	}
}
