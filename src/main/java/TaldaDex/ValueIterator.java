/*
 * Iteration contract: hasMore reports whether next can return another Object.
 */
package TaldaDex;

interface ValueIterator {    
	boolean hasMore();

	Object next();
}
