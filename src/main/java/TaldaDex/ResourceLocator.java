package TaldaDex;

/**
 * Finds the database a name stands for, or null.
 */
interface ResourceLocator
{
    Database locate(String name);
}
