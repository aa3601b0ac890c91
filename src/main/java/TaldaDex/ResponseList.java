package TaldaDex;

import java.util.List;

/**
 * The answers to the statements of a multi-statement query, each but the last flagged as followed
 * by more results.
 */
final class ResponseList extends CommandResponse
{
    private final List<CommandResponse> responses;

    ResponseList(AbstractConnectionContext context, List<CommandResponse> responses)
    {
        super(context);
        this.responses = responses;
    }

    @Override
    public void write(MysqlConnection out) throws Exception
    {
        for (int i = 0; i < responses.size(); i++)
        {
            responses.get(i).setMoreResults(i < responses.size() - 1);
            responses.get(i).write(out);
        }
    }
}
