/*
 * Obtains a SPNEGO token by running GssTokenGenerator.generate with a fresh instance of this
 * class. onToken keeps the TokenCodec-converted form of the token it receives, and trace appends
 * messages to the caller's optional StringBuffer. After generate returns, getToken hands back the
 * stored token, or throws when it is missing or empty.
 */
package TaldaDex;

import org.ietf.jgss.GSSException;
import org.ietf.jgss.Oid;

class SpnegoTokenGenerator extends GssTokenGenerator {
    
    private static Oid spnegoOid = null;

    static {
        try {
            // The SPNEGO mechanism OID. If construction fails, the field stays null and both
            // getters return null.
            spnegoOid = new Oid("1.3.6.1.5.5.2");
        } catch (GSSException ex) {
        }
    }

    private byte[] token = null;
    private StringBuffer sink = null;

    @Override
    public Oid getMechanismOid() {
        return SpnegoTokenGenerator.spnegoOid;
    }

    @Override
    public Oid getContextMechanismOid() {
        return SpnegoTokenGenerator.spnegoOid;
    }

    @Override
    public byte[] onToken(byte[] input) {
        this.token = TokenCodec.convert(input);
        return null;
    }

    @Override
    public void trace(String output) {
        // Each trace line ends with CRLF; without a sink, trace output is dropped.
        if (this.sink != null)
            this.sink.append(output).append("\r\n");
    }

    public static byte[] getToken(
            String userPrincipal, 
            String userPassword,
            String spn,
            String kdc,
            String libpath,
            String realm,
            String encoding,
            boolean traceFlag,
            StringBuffer output) {
        // A new generator per call keeps token and sink separate between calls.
        SpnegoTokenGenerator generator = new SpnegoTokenGenerator();

        generator.sink = output;

        GssTokenGenerator.generate(
                generator, 
                userPrincipal, 
                userPassword, 
                spn, 
                kdc, 
                libpath, 
                realm, 
                encoding, 
                traceFlag);

        // A token that is absent or zero-length is reported as EncodingException with code 0.
        if (generator.token != null && generator.token.length > 0) {
            return generator.token;
        }

        throw new EncodingException(0, "Cannot get SPNEGO/Kerberos authentication token.");
    }
}
