package TaldaDex;

import java.util.ArrayList;

/**
 * The fields of a schema, in order.
 */
public class FieldList<T> extends ArrayList<T>
{
	private static final long serialVersionUID = 1L;
}
