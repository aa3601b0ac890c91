package TaldaDex;

/**
 * A mapped field that stands for a nested document described by another field of the mapping,
 * its target.
 */
public class NestedReference {
    private final SchemaField target;

    public NestedReference(SchemaField target) {
        this.target = target;
    }

    public SchemaField getTarget() {
        return target;
    }
}
