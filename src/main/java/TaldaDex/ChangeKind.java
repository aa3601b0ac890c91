/*
 * Three plain change kinds with no attached data: ADD, REMOVE and STAR.
 */
package TaldaDex;

enum ChangeKind {

   ADD, REMOVE, STAR;
}
