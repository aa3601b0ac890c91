package TaldaDex;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Starts the remoting daemon from the command line: makes the RemotingDaemon and its server for
 * the protocol from the options (--help lists them), then connects it, which checks the runtime
 * key before the server starts. When the daemon can't start (no valid licence, a bad option) the
 * reason is printed and the program ends with status 1.
 */
public final class RemotingStart
{
    private static final String[][] OPTIONS = {
        { "help", RemotingMessages.HELP_HELP },
        { "database", RemotingMessages.HELP_DATABASE },
        { "user", RemotingMessages.HELP_USER },
        { "password", RemotingMessages.HELP_PASSWORD },
        { "connection", RemotingMessages.HELP_CONNECTION_STRING },
        { "port", RemotingMessages.HELP_PORT },
        { "maxc", RemotingMessages.HELP_MAX_CONNECTIONS },
        { "inactivetimeout", RemotingMessages.HELP_INACTIVITY_TIMEOUT },
        { "protocol", RemotingMessages.HELP_PROTOCOL },
        { "logfile", RemotingMessages.HELP_LOG_FILE },
        { "verbosity", RemotingMessages.HELP_LOG_VERBOSITY },
    };

    private RemotingStart()
    {
    }

    public static void main(String[] args)
    {
        RemotingDaemon daemon = null;
        try
        {
            Map<String, String> options = parse(args);
            if (options.containsKey("help"))
            {
                printHelp();
                return;
            }
            daemon = create(options);
            daemon.connect();
            final RemotingDaemon running = daemon;
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try
                {
                    running.disconnect();
                }
                catch (Exception ignored)
                {
                }
            }));
            Thread.currentThread().join();
        }
        catch (Exception e)
        {
            System.err.println(RemotingMessages.format("The remoting daemon cannot be started."));
            System.err.println(RemotingMessages.format("Error: {0}", new Object[] { Strings.describe(e) }));
            if (daemon != null)
            {
                try
                {
                    daemon.disconnect();
                }
                catch (Exception ignored)
                {
                }
            }
            System.exit(1);
        }
    }

    /**
     * The daemon and its server for the options; the server is not started.
     */
    static RemotingDaemon create(Map<String, String> options) throws Exception
    {
        RemotingDaemon daemon = new RemotingDaemon();
        daemon.setProduct("MongoDB");
        String protocol = options.containsKey("protocol") ? options.get("protocol").toUpperCase() : "MYSQL";
        daemon.setProtocol(protocol);
        if (options.containsKey("logfile"))
            daemon.setProperty(AbstractLoggingClient.logFileKey, options.get("logfile"));
        if (options.containsKey("verbosity"))
            daemon.setProperty(AbstractLoggingClient.verbosityKey, Integer.valueOf(options.get("verbosity")));
        daemon.createLogger();
        daemon.initProvider();
        if (!options.containsKey("connection"))
            throw RemotingMessages.formatError("", "The connection string cannot be empty.", new Object[0]);
        daemon.setProperty("ConnectionString", options.get("connection"));
        setIfGiven(daemon, options, "database", "Database");
        setIfGiven(daemon, options, "user", "User");
        setIfGiven(daemon, options, "password", "Password");
        setIfGiven(daemon, options, "port", "Port");
        setIfGiven(daemon, options, "maxc", "MaxConnections");
        daemon.setTimeoutSeconds(Integer.parseInt(options.getOrDefault("inactivetimeout", "7200")));
        return daemon;
    }

    private static void setIfGiven(RemotingDaemon daemon, Map<String, String> options, String option, String property) throws Exception
    {
        if (options.containsKey(option))
            daemon.setProperty(property, options.get(option));
    }

    /**
     * "--name value" pairs; --help takes no value. An unknown option or a missing value is an
     * error.
     */
    static Map<String, String> parse(String[] args) throws ConversionException
    {
        Map<String, String> options = new LinkedHashMap<String, String>();
        for (int i = 0; i < args.length; i++)
        {
            String name = args[i].startsWith("--") ? args[i].substring(2).toLowerCase() : null;
            if (name == null || !isOption(name))
                throw new ConversionException("", "Unknown option: " + args[i] + ".");
            if (name.equals("help"))
            {
                options.put(name, "");
                continue;
            }
            if (i + 1 >= args.length)
                throw new ConversionException("", "The option " + args[i] + " needs a value.");
            options.put(name, args[++i]);
        }
        return options;
    }

    private static boolean isOption(String name)
    {
        for (String[] option : OPTIONS)
        {
            if (option[0].equals(name))
                return true;
        }
        return false;
    }

    private static void printHelp()
    {
        for (String[] option : OPTIONS)
            System.out.println(String.format("  --%-16s %s", option[0], RemotingMessages.format(option[1])));
    }
}
