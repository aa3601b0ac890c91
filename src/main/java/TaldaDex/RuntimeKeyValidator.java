package TaldaDex;

/**
 * STAND-IN. The alternative runtime-key validator the remoting daemon asks first is not part of
 * this code base: it is never enabled, and a key given to it is checked by LicenseChecker, which
 * refuses every key (see LicenseManager).
 */
final class RuntimeKeyValidator
{
    private RuntimeKeyValidator()
    {
    }

    static boolean isEnabled()
    {
        return false;
    }

    static void checkRuntimeKey(int productVersion, Class<?> caller, String key, int[] result)
    {
        LicenseChecker.checkRuntimeKey(productVersion, caller, key, result);
    }
}
