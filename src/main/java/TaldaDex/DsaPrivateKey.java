package TaldaDex;

import java.math.BigInteger;

/**
 * DSA private key record: the public values and passphrase of KeyRecordBase and the private
 * value x.
 */
class DsaPrivateKey extends KeyRecordBase
{
    BigInteger x;
}
