package TaldaDex;

import java.util.Timer;

/**
 * The timer thread (a daemon thread) that expires idle entries of a remoting client.
 */
class CleanupTimer extends Timer
{
    CleanupTimer()
    {
        super("Remoting entry expiry", true);
    }
}
