/*
 * Source of rows that is opened first and then fetched as lists of RowMetadata.
 */
package TaldaDex;

import java.util.List;

public interface ResultSource {
  void open() throws Exception;
  List<RowMetadata> fetchRows() throws Exception;
}
