package TaldaDex;

/**
 * Receives what CsvReader parses: each field in order, then the end of its record.
 */
interface CsvListener
{
    void onField(String value);

    void onRecordEnd();
}
