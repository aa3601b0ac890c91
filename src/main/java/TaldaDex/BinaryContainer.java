package TaldaDex;

/**
 * Marker for objects that carry binary content; BinaryPayload2 adds the byte-array access.
 */
public interface BinaryContainer
{
}
