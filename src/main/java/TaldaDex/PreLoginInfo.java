package TaldaDex;

/**
 * The options of a client's TDS PRELOGIN message: client version, encryption wish (0 off, 1 on,
 * 2 not supported, 3 required), instance name, thread id and MARS (1 when the client wants
 * multiple active result sets).
 */
final class PreLoginInfo
{
    public long version;
    public int subBuild;
    public int encryption = 2;
    public String instance = "";
    public long threadId;
    public int mars;
}
