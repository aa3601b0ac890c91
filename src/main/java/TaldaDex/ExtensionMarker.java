package TaldaDex;

/**
 * Marker interface that adds no members to Extension.
 */
public interface ExtensionMarker extends Extension {
}
