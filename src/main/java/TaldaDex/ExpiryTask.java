package TaldaDex;

import java.util.TimerTask;

/**
 * The timer task that makes a remoting client release its entries idle for too long.
 */
class ExpiryTask extends TimerTask
{
    private final AbstractLoggingClient client;

    ExpiryTask(AbstractLoggingClient client)
    {
        this.client = client;
    }

    @Override
    public void run()
    {
        client.expireStaleEntries();
    }
}
