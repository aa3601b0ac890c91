package TaldaDex;

/**
 * A parameter of a TDS remote procedure call: its name (without @, "" when positional), value,
 * type and whether it is an output parameter.
 */
final class RpcParameter
{
    public String name = "";
    public Object value;
    public SqlDataType type;
    public boolean output;
}
