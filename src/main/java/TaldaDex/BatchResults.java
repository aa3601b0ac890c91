/*
 * Turns per-item batch results into LastResultInfo rows or count arrays. Each loop walks the items
 * by position and looks for the error whose "index" text equals that position written in decimal.
 * readErrors builds these error rows, with index, code and errmsg, from a cursor. recordResults
 * and recordResultsRows write one row per id. collectErrors fills caller-supplied count and
 * exception arrays in parallel.
 */
package TaldaDex;

import java.util.ArrayList;
import java.util.Vector;

final class  BatchResults
{
    private BatchResults() {
    }
    
    public static void recordResults(ResultSetWriter writer, RowMetadata[] ids, ArrayList<RowMetadata> errors) throws Exception {
        // Columns are declared only when the table does not exist yet; later calls just append
        // rows to it.
        if(writer.hasTable("LastResultInfo") == false) {
	    	ColumnDefinition id = new ColumnDefinition("_id", java.sql.Types.VARCHAR, 2000);
	    	writer.setColumns(new ColumnDefinition[] {id});
        }
        
        RowMetadata error;
        for (int i = 0; i < ids.length; ++i) {
            error = null;
            // Linear search where the first match wins, so a duplicate index is ignored. An error
            // whose index is outside 0..ids.length-1 is never used.
            for (RowMetadata err : errors) {
                String index = err.get("index");
                if (Strings.equals("" + i, index)) {
                    error = err;
                    break;
                }
            }
            
            RowMetadata row = ItemFactory.create();
            if (error != null) {
                row.set("Success", "false");
                row.set("ErrorStatusCode", error.get("code"));
                row.set("ErrorDescription", error.get("errmsg"));
            } else {
                row.set("Success", "true");
            }
            // The row's _id is copied from the id at the same position.
            row.set("_id", ids[i].get("_id"));
            
            writer.addRow("LastResultInfo", row);
        }
    }
    
    /**
     * recordResults into the connection's result tables.
     */
    public static void recordResults(QueryBuilder tables, RowMetadata[] ids, ArrayList<RowMetadata> errors) throws Exception {
        recordResults(new ResultSetWriter(tables), ids, errors);
    }

    public static void recordResultsRows(ResultSetWriter writer, RowMetadata[] ids, ArrayList<RowMetadata> errors) throws Exception {
        ObjectName table = new ObjectName("LastResultInfo");
        // Creates four VARCHAR(2000) columns, and each row lists its values in that order: id,
        // success, code, message.
        if(writer.hasTable("LastResultInfo") == false) {	        			
	        ColumnDefinition id = new ColumnDefinition("_id", java.sql.Types.VARCHAR, 2000);
	        ColumnDefinition Success = new ColumnDefinition("Success", java.sql.Types.VARCHAR, 2000);
	        ColumnDefinition ErrorStatusCode = new ColumnDefinition("ErrorStatusCode", java.sql.Types.VARCHAR, 2000);
	        ColumnDefinition ErrorDescription = new ColumnDefinition("ErrorDescription", java.sql.Types.VARCHAR, 2000);
	        writer.createTable("LastResultInfo", new ColumnDefinition[] {id, Success, ErrorStatusCode, ErrorDescription});
        }
        
        RowMetadata error;
        for (int i = 0; i < ids.length; ++i) {
            error = null;
            for (RowMetadata err : errors) {
                String index = err.get("index");
                if (Strings.equals("" + i, index)) {
                    error = err;
                    break;
                }
            }
            
            Vector row = new Vector();
            row.add(ids[i].get("_id"));
            if (error != null) {
            	row.add("false");
            	row.add(error.get("code"));
            	row.add(error.get("errmsg"));
            } else {
                // Successful items add two nulls so every row keeps four values.
                row.add("true");
                row.add(null);
                row.add(null);
            }
            writer.writeRow(table, row);
        }
    }
    
    
    /**
     * updateCounts and errors are parallel arrays, and errors must be at least as long as
     * updateCounts. A failed position gets an exception and its count is left unchanged. With null
     * errorDetails, every count is set to 1.
     */
    public static void collectErrors(int[] updateCounts, Exception[] errors, ArrayList<RowMetadata> errorDetails) throws Exception {
    	RowMetadata error;
        for (int i = 0; i < updateCounts.length; ++i) {
            error = null;
            if (errorDetails != null) {
                for(RowMetadata err : errorDetails) {
                    String index = err.get("index");
                    if (Strings.equals("" + i, index)) {
                        error = err;
                        break;
                    }
                }
            }
            
            if (error != null) {
                errors[i] = ErrorMessages3.formatError(null, "Error Message: index:{0}, code:{1}, errmsg: \"{2}\".", new Object[] {
                    error.get("index"),
                    error.get("code"),
                    error.get("errmsg")
                });
            } else {
                updateCounts[i] = 1;
            }
        }
    }
    
    /**
     * Reads cursor columns 0, 1 and 2 as index, code and errmsg. Each row is reported through
     * onStatus and also stored as text, where a null value turns into the string "null" through
     * string concatenation.
     */
    public static void readErrors(ReportListener messages, CursorBlock valueReader, ArrayList<RowMetadata> errorDetails) throws ConversionException {
        while (valueReader.next()) {
            String textOutput = ErrorMessages3.format("Error Message: index:{0}, code:{1}, errmsg: \"{2}\".", valueReader.getValue(0), valueReader.getValue(1), valueReader.getValue(2));
            messages.onStatus(textOutput, 0);
            
            RowMetadata row = ItemFactory.create();
            row.set("index", valueReader.getValue(0) + "");
            row.set("code", valueReader.getValue(1) + "");
            row.set("errmsg", valueReader.getValue(2) + "");
            errorDetails.add(row);
        }
    }    
}
