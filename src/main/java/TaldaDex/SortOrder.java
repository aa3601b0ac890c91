/*
 * Two sort directions, Asc and Desc, as enum constants.
 */
package TaldaDex;

public enum SortOrder {
  Asc, 
  Desc
}
