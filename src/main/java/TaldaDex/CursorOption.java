package TaldaDex;

/**
 * Which session cursor to open when no table is named: DEFAULT is the result of the last command
 * run.
 */
enum CursorOption
{
	DEFAULT
}
