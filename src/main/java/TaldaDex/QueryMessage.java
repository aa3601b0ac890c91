package TaldaDex;

/**
 * A part of a query document that appends its JSON text to a document being built.
 */
interface QueryMessage
{
    StringBuilder appendTo(StringBuilder document) throws Exception;
}
