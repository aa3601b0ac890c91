/*
 * Base for tasks that run one object-reference request against a schema set and return a
 * CacheResult. The request, schemas and result columns are fixed at construction; name, endpoint,
 * logger and label are set afterward through setters.
 */
package TaldaDex;

abstract class AbstractTask
{
    /**
     * A timestamp taken once when the class loads, shared by all instances.
     */
    protected static final DateValue loadTime = DateValue.utcNow();

    protected final SchemaSet schemas;
    protected final ObjectRefStatement request;
    protected final ResultColumn[] resultColumns;
    /**
     * Every task shares the same default converter instance.
     */
    protected final TypeConverter converter = TypeConverter.defaultInstance;

    /**
     * These stay null until their setters are called, and nothing here forces that before execute.
     */
    protected String name;
    protected String endpoint;
    protected EventLogger logger;
    protected String label;

    protected AbstractTask(ObjectRefStatement request, SchemaSet schemas, ResultColumn[] columns)
    {
        this.request = request;
        this.schemas = schemas;
        this.resultColumns = columns;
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
        logger = value;
    }
    public void setLabel(String value)
    {
        label = value;
    }

    public abstract CacheResult execute() throws Exception;
}
