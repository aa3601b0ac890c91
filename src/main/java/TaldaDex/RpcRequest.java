package TaldaDex;

/**
 * A TDS remote procedure call: a procedure named in the call, or a system procedure given by its
 * id (10 sp_executesql, 11 sp_prepare, 12 sp_execute, 13 sp_prepexec, 15 sp_unprepare, 1 to 9 the
 * cursor procedures); its option flags and parameters.
 */
final class RpcRequest
{
    public RequestHeaders header = new RequestHeaders();
    public String procedureName;
    public int procedureId = -1;
    public int optionFlags;
    public RpcParameter[] parameters = new RpcParameter[0];

    /**
     * The no-metadata option: the client already has the column metadata of the results.
     */
    public boolean getOptionFlag()
    {
        return (optionFlags & 0x02) != 0;
    }
}
