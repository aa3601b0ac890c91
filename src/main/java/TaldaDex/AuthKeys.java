/*
 * Holds the string keys under which authentication data is stored and looked up: user credentials,
 * auth method, roles, the auth token, script, method and IP address, the allowed users, roles and
 * methods, and the error message and code.
 */
package TaldaDex;

class AuthKeys {
   public static String keyUser = "user";
   public static String keyPassword = "password";
   public static String keyAuthMethod = "authmethod";
   public static String keyRoles = "roles";
   public static String keyAuthToken = "authtoken";
   /**
    * Three alternative header names for the auth token; like every field here it is public and not
    * final, so package code can reassign it.
    */
   public static String keyAuthTokenHeader = "x-cdata-authtoken";
   public static String keySecondAuthTokenHeader = "x-rssbus-authtoken";
   public static String keyThirdAuthTokenHeader = "x-arcesb-authtoken";
   public static String keyScript = "script";
   public static String keyMethod = "method";
   public static String keyIpAddress = "ipaddress";
   public static String keyAuthTokenFromUrl = "authtokenfromurl";
   public static String keyAllowedUsers = "allowedusers";
   public static String keyAllowedRoles = "allowedroles";
   public static String keyAllowedMethods = "allowedmethods";
   public static String keyAllow = "allow";
   public static String keyErrorMessage = "errormessage";
   public static String keyErrorCode = "errorcode";
}
