/*
 * The two scopes a lock can take: per thread or per process.
 */
package TaldaDex;

enum LockScope {
   THREAD_LEVEL,
   PROCESS_LEVEL;
}
