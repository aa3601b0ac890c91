package TaldaDex;

/**
 * Ties an expression to the column definition it reads, so that a renamed or rewritten column
 * keeps its type and metadata.
 */
public class ColumnBinding {
    private final ColumnDefinition definition;

    public ColumnBinding(ColumnDefinition definition) {
        this.definition = definition;
    }

    public ColumnDefinition getColumnDefinition() {
        return definition;
    }

    public ColumnDefinition getDefinition() {
        return definition;
    }
}
