package TaldaDex;

/**
 * What the TDS server says of itself at login: its program name and version (major, minor and
 * build in the high, next and low 16 bits) with the sub-build.
 */
final class LoginInfo
{
    public String programName;
    public long serverVersion;
    public int subBuild;

    LoginInfo(String programName, long serverVersion, int subBuild)
    {
        this.programName = programName;
        this.serverVersion = serverVersion;
        this.subBuild = subBuild;
    }
}
