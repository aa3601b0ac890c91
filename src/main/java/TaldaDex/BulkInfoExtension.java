package TaldaDex;

/**
 * The type of the class a provider may name in ConfigKey.ExternalBulkInfoColumns to describe the
 * extra columns of bulk operations; a connection loads it and hands it out through getExtension.
 * The driver's code calls no member of it.
 */
public interface BulkInfoExtension {
}
