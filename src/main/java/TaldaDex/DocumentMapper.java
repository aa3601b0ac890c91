package TaldaDex;

/**
 * A RowFactory as ResultSetCursor names it: maps the documents of each reply page to rows.
 */
interface DocumentMapper extends RowFactory
{
}
