package TaldaDex;

/**
 * Marker class that adds no members to Extension.
 */
public class ExtensionMarker extends Extension {
}
