package TaldaDex;

/**
 * Represents a triple-part name.
 */
public class NameTriple
{
    /**
     * The first part of the name.
     */
    public String first;

    /**
     * The second part of the name.
     */
    public String second;

    /**
     * The third part of the name.
     */
    public String third;
}

// @EOF
