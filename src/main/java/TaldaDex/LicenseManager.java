package TaldaDex;

import java.nio.charset.StandardCharsets;

/**
 * STAND-IN that ALWAYS REFUSES. The licence key routines LicenseChecker builds on (key
 * verification, signature and version checks, licence classes, expiration, node id, runtime key
 * generation and the key-part mixing) are not part of this code base. Every check here refuses:
 * no key, licence file entry, setting, date or licence class passes, no runtime key is produced,
 * no node id is computed, and no key bytes are unscrambled. Only the plain string/byte
 * conversions the checker uses on its inputs do their ordinary work.
 */
public class LicenseManager {

    /**
     * Error code the stand-in gives for every key it is asked to check: the key is rejected.
     */
    static final int KEY_REJECTED = 7;

    /**
     * The characters of s as single bytes (ISO-8859-1); callers add their own NUL terminator.
     */
    static byte[] getBytes(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * Up to len bytes from offset, stopping at the first NUL byte or the end of the array.
     */
    static String getString(byte[] bytes, int offset, int len) {
        int end = offset;
        int limit = Math.min(bytes.length, offset + len);
        while (end < limit && bytes[end] != 0)
            end++;
        return new String(bytes, offset, end - offset, StandardCharsets.ISO_8859_1);
    }

    /**
     * Stand-in: holds no key material, so the key part is cleared instead of mixed.
     */
    static void mixBytes(byte[] key, byte a, byte b) {
        for (int i = 0; i < key.length; i++)
            key[i] = 0;
    }

    /**
     * Stand-in: rejects every key (a zero first byte tells the caller the key was rejected).
     */
    static void normalizeKey(byte[] key, int offset) {
        if (key != null && key.length > offset)
            key[offset] = 0;
    }

    /**
     * Stand-in: no node id is computed.
     */
    public static String LIC_GETNODEID() {
        return "";
    }

    /**
     * Stand-in: no runtime key verifies.
     */
    static int LIC_VERIFY_RTKEY(byte[] licenseKey, byte[] keyPart, int prodVerMaj) {
        return KEY_REJECTED;
    }

    /**
     * Stand-in: no runtime key has a valid version.
     */
    static int LIC_CHECK_RTKEY_VERSION(byte[] licenseKey, char prodVerMaj) {
        return KEY_REJECTED;
    }

    /**
     * Stand-in: no licence signature verifies.
     */
    static int LIC_VERSIG(byte[] machineKey, byte[] machineId, byte[] activationKey, byte[] sigKey) {
        return KEY_REJECTED;
    }

    /**
     * Stand-in: no licence key has a valid version.
     */
    static int LIC_CHECK_DTKEY_VERSION(byte[] machineKey, char prodVerMaj) {
        return KEY_REJECTED;
    }

    /**
     * Stand-in: every licence counts as not in force.
     */
    static int LIC_CHECK_EXPIRATION(byte[] machineKey) {
        return KEY_REJECTED;
    }

    /**
     * Stand-in: no days are left on any licence.
     */
    static int LIC_DAYS_TO_EXPIRATION(byte[] machineKey) {
        return 0;
    }

    /**
     * Stand-in: produces no runtime key; the output buffer is left empty (all NUL).
     */
    static void LIC_MAKE_RTKEY(byte[] runtimeKey, byte[] machineKey, byte[] keyPart) {
        for (int i = 0; i < runtimeKey.length; i++)
            runtimeKey[i] = 0;
    }

    /**
     * Stand-in: no licence class is valid.
     */
    static boolean LIC_CLASS_VALID(byte licenseClass) {
        return false;
    }

    /**
     * Stand-in: no licence class is exempt from activation.
     */
    static boolean LIC_CLASS_NOACTIVATION(byte licenseClass) {
        return false;
    }

    /**
     * Stand-in: no licence class is a single-control class.
     */
    static boolean LIC_CLASS_SINGLECONTROL(byte licenseClass) {
        return false;
    }

    /**
     * Stand-in: no licence class is a trial class.
     */
    static boolean LIC_CLASS_EXPIRING(byte licenseClass) {
        return false;
    }

    /**
     * Stand-in: no licence class is embeddable.
     */
    static boolean LIC_CLASS_EMBEDDABLE(byte licenseClass) {
        return false;
    }

    /**
     * Stand-in: no licence type is known for any key.
     */
    public static String LIC_TYPE_OF_LICENSE(String machineKey) {
        return null;
    }
}
