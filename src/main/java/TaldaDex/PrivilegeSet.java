package TaldaDex;

/**
 * The privileges granted on one object (a database, or the server for global privileges) to one
 * user; a privilege never set is not granted.
 */
abstract class PrivilegeSet implements Cloneable
{
    private final String name;

    protected PrivilegeSet(String name)
    {
        this.name = name;
    }

    /**
     * The user the privileges are granted to.
     */
    public String getName()
    {
        return name;
    }

    public abstract void setPrivilege(Privilege privilege, GrantState state);

    public abstract GrantState getPrivilege(Privilege privilege);

    @Override
    public abstract Object clone();
}
