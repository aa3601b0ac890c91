package TaldaDex;

/**
 * Base class for a unit of work on a session; subclasses implement execute and the setters supply
 * optional context.
 */
abstract class AbstractTask
{
    /**
     * Despite its name, this is a timestamp taken once when the class loads and shared by all
     * instances.
     */
    protected static final DateValue logger = DateValue.utcNow();

    protected final SchemaSet session;
    protected final ObjectRefStatement request;
    protected final ResultColumn[] processors;
    protected final TypeConverter mode = TypeConverter.defaultInstance;

    protected String name;
    protected String endpoint;
    protected EventLogger handler;
    protected String label;

    protected AbstractTask(ObjectRefStatement request, SchemaSet session, ResultColumn[] columns)
    {
        this.request = request;
        this.session = session;
        this.processors = columns;
    }
    public void setName(String value)
    {
        name = value;
    }
    public void setEndpoint(String value)
    {
        endpoint = value;
    }
    public void setHandler(EventLogger value)
    {
        handler = value;
    }
    public void setLabel(String value)
    {
        label = value;
    }

    public abstract CacheResult execute() throws Exception;
}
