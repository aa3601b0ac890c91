/*
 * Exposes a RadiusClient's settings, attributes and session calls through plain getters and
 * setters. The constructor puts the client into a default state while its configuring flag is set.
 * After that, the setters and session calls turn a checked ErrorCodeException into an unchecked
 * WrappedException. Byte arrays passed to the whole-array setters are cloned first, so later
 * changes by the caller do not reach the client. Log callbacks go to an optional RadiusLogger.
 */
package TaldaDex;

import java.io.UnsupportedEncodingException;

public class RadiusConfig implements RadiusEventListener {
    /**
     * These are auth method codes; getAuthTypeName maps 0 and 1 to names and rejects every other
     * value.
     */
    public static final int AUTH_MSCHAPV2 = 0;
    public static final int AUTH_PAP = 1;
    /**
     * Created once in the constructor and used by every method; releaseClient disposes it.
     */
    private RadiusClient client = null;
    /**
     * Optional; when it is null, logging calls are ignored, and setLogger can replace it after
     * construction.
     */
    private RadiusLogger logger = null;

    public RadiusConfig() {
        this(null);
    }

    public RadiusConfig(RadiusLogger logger) {
        this.logger = logger;
        try {
            // This object, a RadiusEventListener, is passed for both constructor arguments.
            client = new RadiusClient(this, this);
            // Defaults are applied with configuring set, and any ErrorCodeException is ignored: a
            // rejected default leaves the rest unset, but construction still succeeds.
            client.configuring = true;
            client.setActive(false);
            // Defaults are AUTH_MSCHAPV2, timeout 0, an empty secret, password, payload and NAS
            // identifier, and NAS port 60.
            client.setAuthMethod(0);
            client.setTimeout(0);
            client.setSecret("");
            client.setPassword("");
            // 1812 is the port assigned to RADIUS authentication.
            client.setAuthPort(1812);
            client.setPayload(new byte[0]);
            client.setNasPort(60);
            client.setNasIdentifier("");
        } catch (ErrorCodeException ecx) {
        }
        // Cleared even when a default failed.
        client.configuring = false;
    }

    public void setLogger(RadiusLogger logger) {
        this.logger = logger;
    }

    public void removeAttribute(int i) {
        // Attributes are addressed by position; removeElementAt shifts later attributes down, so
        // indexes the caller holds may change.
        client.getAttributes().removeElementAt(i);
    }

    public void clearAttributes() {
        client.getAttributes().clear();
    }

    public void addAttribute() {
        client.getAttributes().add(new RadiusAttribute());
    }

    public void addIntAttribute(int type) {
        client.getAttributes().add(new RadiusAttribute(type));
    }

    public void addBytesAttribute(int type, byte value[]) {
        // The value is cloned so the caller can reuse its array; null is passed on as null.
        client.getAttributes().add(new RadiusAttribute(type, value != null ? (byte[]) (byte[]) value.clone() : null));
    }

    public int getAttributeCount() {
        return client.getAttributes().size();
    }

    public int getAttributeType(int index) {
        // Lookups use elementAt, so an index outside 0 to count-1 throws at that call.
        return ((RadiusAttribute) client.getAttributes().elementAt(index)).getType();
    }

    public void setAttributeType(int index, int type) {
        try {
            ((RadiusAttribute) client.getAttributes().elementAt(index)).setType(type);
        } catch (ErrorCodeException ecx) {
            throw new WrappedException(ecx);
        }
    }

    public String getAttributeString(int index) {
        return ((RadiusAttribute) client.getAttributes().elementAt(index)).getStringValue();
    }

    public byte[] getAttributeBytes(int index) {
        return ((RadiusAttribute) client.getAttributes().elementAt(index)).getValue();
    }

    public String getAttributeValue(int index) {
        // The client's charset name decides how the bytes become a String; an unsupported name is
        // reported, with that name, in a WrappedException.
        String s = client.getCharset();
        try {
            byte value[] = ((RadiusAttribute) client.getAttributes().elementAt(index)).getValue();
            return s != "" ? new String(value, s) : new String(value);
        } catch (ErrorCodeException ecx) {
            throw new WrappedException(ecx);
        } catch (UnsupportedEncodingException ufx) {
            throw new WrappedException(new ErrorCodeException(
                    "Cannot get Attributes_Value as String using charset '" + s + "'. " + ufx.getMessage()));
        }
    }

    /**
     * Unlike setAttributeSlice, this clones the whole array; a null value reaches setValue as
     * null.
     */
    public void setAttributeBytes(int index, byte value[]) {
        try {
            ((RadiusAttribute) client.getAttributes().elementAt(index)).setValue(value != null ? (byte[]) (byte[]) value.clone() : null);
        } catch (ErrorCodeException ecx) {
            throw new WrappedException(ecx);
        }
    }

    public void setAttributeSlice(int index, byte value[], int offset, int length) {
        try {
            ((RadiusAttribute) client.getAttributes().elementAt(index)).setValue(ByteUtil.slice(value, offset, length));
        } catch (ErrorCodeException ecx) {
            throw new WrappedException(ecx);
        }
    }

    public void setAttributeString(int index, String s) {
        // Encodes with the client's charset, the same one getAttributeValue decodes with.
        try {
            ((RadiusAttribute) client.getAttributes().elementAt(index)).setValue(ByteUtil.encode(s, client.getCharset()));
        } catch (ErrorCodeException ecx) {
            throw new WrappedException(ecx);
        }
    }

    public int getAuthType() {
        return client.getAuthMethod();
    }

    public String getAuthTypeName() {
        try {
            int type = getAuthType();
            // 0 returns "MSCHAPV_2"; 1 breaks out of the switch to return "PAP"; any other value
            // throws and is wrapped as WrappedException.
            switch (type) {
                case AUTH_MSCHAPV2:
                    return "MSCHAPV_2";
                case AUTH_PAP:
                    break;
                default:
                    throw new ErrorCodeException("The Enum value '" + type + "' is invalid.");
            }
            return "PAP";
        } catch (ErrorCodeException ecx) {
            throw new WrappedException(ecx);
        }
    }

    /**
     * Stores whatever value the client accepts; getAuthTypeName throws for anything other than 0
     * or 1.
     */
    public void setAuthType(int i) {
        try {
            client.setAuthMethod(i);
        } catch (ErrorCodeException ecx) {
            throw new WrappedException(ecx);
        }
    }

    public void setAuthTypeName(String s) {
        try {
            if (s == null) {
                throw new ErrorCodeException("The Enum string value can't be null.");
            }
            // Names match without regard to case, so "pap" selects AUTH_PAP; null or any other
            // name throws.
            if (s.equalsIgnoreCase("MSCHAPV_2"))
                setAuthType(AUTH_MSCHAPV2);
            else if (s.equalsIgnoreCase("PAP"))
                setAuthType(AUTH_PAP);
            else
                throw new ErrorCodeException("The Enum string value '" + s + "' is invalid.");
        } catch (ErrorCodeException ecx) {
            throw new WrappedException(ecx);
        }
    }

    public String getUsername() {
        return client.getUsername();
    }

    public void setUsername(String s) {
        try {
            client.setUsername(s);
        } catch (ErrorCodeException ecx) {
            throw new WrappedException(ecx);
        }
    }

    public int getTimeout() {
        return client.getTimeout();
    }

    public void setTimeout(int i) {
        try {
            client.setTimeout(i);
        } catch (ErrorCodeException ecx) {
            throw new WrappedException(ecx);
        }
    }

    public String getSecret() {
        return client.getSecret();
    }

    public void setSecret(String s) {
        try {
            client.setSecret(s);
        } catch (ErrorCodeException ecx) {
            throw new WrappedException(ecx);
        }
    }

    public String getPassword() {
        return client.getPassword();
    }

    public void setPassword(String s) {
        try {
            client.setPassword(s);
        } catch (ErrorCodeException ecx) {
            throw new WrappedException(ecx);
        }
    }

    public int getAuthPort() {
        return client.getAuthPort();
    }

    public void setAuthPort(int i) {
        try {
            client.setAuthPort(i);
        } catch (ErrorCodeException ecx) {
            throw new WrappedException(ecx);
        }
    }

    public int getNasPort() {
        return client.getNasPort();
    }

    public void setNasPort(int i) {
        try {
            client.setNasPort(i);
        } catch (ErrorCodeException ecx) {
            throw new WrappedException(ecx);
        }
    }

    public byte[] getPayload() {
        return client.getPayload();
    }

    public void setPayload(byte value[]) {
        try {
            // Cloned like attribute values, so the client keeps its own copy.
            client.setPayload(value != null ? (byte[]) (byte[]) value.clone() : null);
        } catch (ErrorCodeException ecx) {
            throw new WrappedException(ecx);
        }
    }

    public void setPayloadSlice(byte value[], int offset, int length) {
        try {
            client.setPayload(ByteUtil.slice(value, offset, length));
        } catch (ErrorCodeException ecx) {
            throw new WrappedException(ecx);
        }
    }

    public void setPayloadString(String s) {
        try {
            // Encoded with the client's charset, as attribute strings are.
            client.setPayload(ByteUtil.encode(s, client.getCharset()));
        } catch (ErrorCodeException ecx) {
            throw new WrappedException(ecx);
        }
    }

    public void setNasIdentifier(String s) {
        try {
            client.setNasIdentifier(s);
        } catch (ErrorCodeException ecx) {
            throw new WrappedException(ecx);
        }
    }

    public String getNasIdentifier() {
        return client.getNasIdentifier();
    }

    public String getServerIdentifier(String s) {
        try {
            // Passes s to client.config and returns that result.
            return client.config(s);
        } catch (ErrorCodeException ecx) {
            throw new WrappedException(ecx);
        }
    }

    public void resetSession() {
        try {
            client.reset();
        } catch (ErrorCodeException ecx) {
            throw new WrappedException(ecx);
        }
    }

    public void startAccounting() {
        try {
            client.startAccounting();
        } catch (ErrorCodeException ecx) {
            throw new WrappedException(ecx);
        }
    }

    public void stopAccounting() {
        try {
            client.stopAccounting();
        } catch (ErrorCodeException ecx) {
            throw new WrappedException(ecx);
        }
    }

    public void closeSession() {
        try {
            client.close();
        } catch (ErrorCodeException ecx) {
            throw new WrappedException(ecx);
        }
    }

    public void releaseClient() {
        try {
            // A null client is skipped rather than disposed.
            if (client != null)
                client.dispose();
        } catch (ErrorCodeException ecx) {
            throw new WrappedException(ecx);
        }
    }

    public void logPacket(int i, String s, byte value[]) {
        // Without a logger, packets and messages are dropped.
        if (logger != null)
            logger.logPacket(i, s, value);
    }

    public void logMessage(int i, String s) {
        if (logger != null)
            logger.logMessage(i, s);
    }
}
