package TaldaDex;

import java.util.ArrayList;

/**
 * The columns of a CREATE TABLE or of an ALTER TABLE action, in statement order.
 */
public class ColumnSpecs<T> extends ArrayList<T>
{
}
