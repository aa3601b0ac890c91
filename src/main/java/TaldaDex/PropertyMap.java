package TaldaDex;

/**
 * Named text values of a script run read by name, such as its request parameters or one section
 * of them ("_httpheaders").
 */
public interface PropertyMap
{
	String get(String name);
}
