package TaldaDex;

/**
 * One row of values an execution context reads.
 */
public interface DataRow {
}
