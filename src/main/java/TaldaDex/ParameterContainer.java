package TaldaDex;

/**
 * Marker type of the objects that carry the parameters of a JOSE operation.
 */
public interface ParameterContainer
{
}
