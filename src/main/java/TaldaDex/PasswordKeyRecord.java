/*
 * Reads four byte arrays from a KeyReader into p, q, g and y as non-negative integers, then stores
 * the password. Any read failure becomes ConnectionException 280, which reports an incorrect
 * password.
 */
package TaldaDex;

import java.math.BigInteger;

class PasswordKeyRecord extends KeyRecordBase {
    public PasswordKeyRecord(KeyReader reader,
                             String password) throws ConnectionException {
        try {
            p = new BigInteger(1, reader.readBytes());
            q = new BigInteger(1, reader.readBytes());
            g = new BigInteger(1, reader.readBytes());
            y = new BigInteger(1, reader.readBytes());
        } catch (Exception e) {
            throw new ConnectionException(280,
                    "Error decoding key: password was incorrect.");
        }
        setPassphrase(password);
    }
}
