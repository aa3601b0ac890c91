/*
 * Runs a procedure as one step of a processing chain. A path-based instance resolves the procedure
 * id and its parameters from the path, then looks the procedure up in the Context on first use; a
 * procedure-based instance holds the procedure directly. Metadata is built once from the procedure
 * description and reused afterwards. process resolves parameters, builds the main, output and
 * input rows and executes the procedure, which can call forward to hand rows on to the chain link
 * captured just before execution.
 */
package TaldaDex;

import java.util.Vector;

public class Operation implements Executable, Chainable
{
    private String label;
    private String id;
    private String path = "";
    private String subPath = "";
    private EventData params = new EventData();
    private Procedure operation;
    private Metadata metadata = null;
    private Chainable next = null;

    public Operation(String path) throws ConversionException
    {
        this.path = path;
        // resolveName returns the id and also fills params from the path; run rebuilds params the
        // same way with subPath appended.
        id = StringUtil2.resolveName(path, params);
        label = id;
    }

    public Operation(Procedure procedure) throws ConversionException
    {
        operation = procedure;
        id = StringUtil2.nameOf(procedure);
        label = "RSBOperation";
    }

    public Metadata getMetadata(Context context) throws ConversionException
    {
        if (operation == null)
            operation = context.getProcedure(id);

        if (metadata == null)
        {
            metadata = new Metadata(null, label);

            String d = operation.getDescription();
            if (d != null)
                metadata.setDescription(d);
        }

        return metadata;
    }

    public void setSubPath(String subPath)
    {
        this.subPath = subPath;
    }

    public void run(Context context, boolean startup) throws ConversionException
    {
        // params is replaced on each run so that values from a previous run do not carry into this
        // one.
        params = new EventData();
        if (operation == null)
            operation = context.getProcedure(id);

        StringUtil2.resolveName(path + subPath, params);
        process(operation, context);
    }

    private void runOperation(Procedure procedure, ItemCallHandler rh) throws ConversionException
    {
        // A type of -1 means the procedure is not a registered event type, so it runs normally.
        // Otherwise the first auxiliary row is copied and stored under its type, and every stored
        // row of that type is published one at a time through the main item.
        int type = EventTypes.findEventType(procedure);
        if (type != -1)
        {
            EventRow row = (EventRow) rh.getFirstAuxItem();
            row = new EventRow(row.getColumns().select("*", true));
            EventTypes.addRow(row, type);
            RowMetadata[] rows = EventTypes.getRows(type);
            for (int i = 0; i < rows.length; i++)
            {
                rh.getMainItem().add(rows[i]);
                rh.publish();
            }
        }
        else
            procedure.execute(rh);
    }

    public void process(Procedure procedure, Context context) throws ConversionException
    {
        if (metadata == null)
        {
            metadata = new Metadata(null, label);

            String d = procedure.getDescription();
            if (d != null)
                metadata.setDescription(d);
        }

        // The info command only writes the metadata description; the procedure is not executed.
        if (context.options.command != null && context.options.command.equals("info"))
        {
            metadata.writeInfo(context);
        }
        else
        {
            params.merge(context.getParameters());

            EventData data = metadata.resolve(params, context);

            // Strict metadata keeps only the resolved values; otherwise the raw parameters are
            // merged on top of them.
            if (!metadata.strict)
                data.merge(params);

            EventRow MainRow = new EventRow(data);
            EventRow OutputRow = new EventRow(context.getOutputRow());
            EventRow InputRow = new EventRow(context.getInputData());
            EventData row = context.getInputData();
            String path = metadata.getPath();

            if (!StringUtil2.isBlank(path))
            {
                OutputRow.setPath(path);
            }

            // The chain must be captured before the procedure runs, because forward uses it during
            // execution.
            next = context.getChain();

            try
            {
                // _path is set on the shared input data for this run and reset in finally, even
                // when the procedure throws.
                row.put("_path", (String) (context.paths.peek()));
                runOperation(procedure, new ItemCallHandler(context, MainRow, OutputRow, InputRow, this));

            }
            catch (Exception e)
            {
                // Provider and processing errors pass through unchanged. A ConversionException
                // without detail, and any other exception, is rewrapped with the formatted
                // operation id.
                if (e instanceof ProviderError)
                    throw (ProviderError) e;
                else if (e instanceof ProcessingError)
                    throw (ProcessingError) e;
                else if (e instanceof ConversionException)
                {
                    if (((ConversionException) e).getDetail() == null || ((ConversionException) e).getDetail().length() == 0)
                        throw new ConversionException(StringUtil2.formatName(id), ((ConversionException) e).getMessage(), e);
                    else
                        throw (ConversionException) e;
                }
                else
                    throw new ConversionException(StringUtil2.formatName(id), e.getMessage(), e);
            }
            finally
            {
                row.putList("_path", (Vector) null);
            }
        }
    }

    public void forward(Context context, EventData row) throws ConversionException
    {
        // Without a following link, forwarded rows go nowhere. Otherwise input data is merged into
        // output data, unless both are the same object, before the row is passed on.
        if (next != null)
        {
            EventData output = context.getOutputData();
            EventData input = context.getInputData();
            if (output != input)
                output.merge(input);
            next.forward(context, row);
        }
    }

}
