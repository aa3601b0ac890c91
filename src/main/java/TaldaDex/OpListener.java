/*
 * Declares callbacks for an error code with text, client connection options, a user's roles,
 * server limits and version details, a name, and an authentication outcome.
 */
package TaldaDex;

public interface OpListener {

    void onError(int errorCode, String errorDesc);

    void onConnectionOptions(String name, String version, String osName, boolean x64, String osVersion, int threads);

    void onRoles(String databaseName, String userName, String[] roleNames);

    void onServerInfo(String configurationServer, String masterName, String maxBsonObjectSize, String maxMessageSizeBytes, String maxWriteBatchSize, String versionName, int versionCode, int minServerVersionCode);

    void onName(String name);

    void onAuthentication(String tokenType, String baseType, String thumbprintMd5, int unsignedJwts, int authVer, String refreshToken, String actHint, String selectorType, boolean accepted);
}
