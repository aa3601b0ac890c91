package TaldaDex;

/**
 * A source of P values handed to a ParamFunction.
 */
public interface ParamSource<P>
{
}
