/*
 * Authenticates a connection with the SASL GSSAPI mechanism in three command round trips against
 * the $external source. saslStart carries the Kerberos initial token, a first saslContinue carries
 * an empty payload, and a second carries a wrap token built from the server's wrap token. The
 * Kerberos client in krbContext is state shared by these steps, so its calls must come in order.
 * createInitialToken runs it, the AP-REP from the first reply is fed back to it, and only then
 * does processServerToken read its subsession key. Success needs the ok check to pass on every
 * reply and done to be set on the last one.
 */
package TaldaDex;

class GssapiAuthenticator extends MongoAuthenticator {
    private static String authSource = "$external";
    private static final String KEY_OK = "ok";
    private static final String KEY_CONVERSATION_ID = "conversationId";
    private static final String KEY_DONE = "done";
    private static final String KEY_PAYLOAD = "payload";
    private static final String ALL_KEYS = "ok, conversationId, done, payload";
    /**
     * The reply fields are read as cursor columns; code and errmsg are used only to build the
     * failure message.
     */
    private static final ColumnSpec keyNames = ColumnSpec.parse("ok, conversationId, done, payload, code, errmsg", "ok, conversationId, done, payload, code, errmsg");
    private static final byte[] ZERO_IV = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] GSSAPI_OID = new byte[]{6, 9, 42, -122, 72, -122, -9, 18, 1, 2, 2};
    /**
     * Indexed by pad length n, each entry holds n bytes of value n; the index formula below yields
     * 1 to 8, so the null at index 0 is never read.
     */
    private static final byte[][] PADDING = new byte[][]{null, {1}, {2, 2}, {3, 3, 3}, {4, 4, 4, 4}, {5, 5, 5, 5, 5}, {6, 6, 6, 6, 6, 6}, {7, 7, 7, 7, 7, 7, 7}, {8, 8, 8, 8, 8, 8, 8, 8}};
    private static final byte GSS_TOKEN_ID = 96;
    private static final int TYPE_OFFSET = 0;
    private static final byte[] TOKEN_TYPE_ID = new byte[]{2, 1};
    private static final int WRAP_TYPE_OFFSET = 13;
    private static final byte[] CHECKSUM_TYPE_ID = new byte[]{0, 0};
    private static final int CHECKSUM_OFFSET = 15;
    private static final byte[] SEALED_FLAG = new byte[]{-1, -1};
    private static final int ENC_TYPE_OFFSET = 17;
    private static final byte[] UNSEALED_FLAG = new byte[]{0, 0};
    private static final byte[] FILLER = new byte[]{-1, -1};
    private static final byte[] DIRECTION = new byte[]{1, 0, 0, 0};
    /**
     * Created per authenticator and used by every step of one authenticate call.
     */
    private KerberosClient krbContext = null;

    protected GssapiAuthenticator(MongoConnection conn) {
        super(conn);
        this.krbContext = new KerberosClient();
    }

    @Override
    public boolean authenticate(String mechanism, StringBuilder error) {
        // With no credentials this returns true without any exchange with the server.
        if (this.credentials == null) {
            return true;
        } else {
            // One request object serves all three exchanges; only its query is replaced each time.
            RequestMessage msg = new RequestMessage(authSource, WireProtocol.COMMAND_COLLECTION, true);
            msg.numberToSkip = 0;
            msg.numberToReturn = -1;
            boolean result = false;
            String encodedToken = null;
            BlockCursor cursor = null;
            // Stays -1 if the first exchange fails before the reply's id is read.
            int conversationId = -1;

            try {
                msg.query = saslStartCommand("GSSAPI", this.createInitialToken());
                cursor = new BlockCursor(this.connection, msg, new ExchangeContext(this.connection.getSettings(), keyNames));
                cursor.next();
                if (!isOk(cursor, keyNames.column("ok"))) {
                    error.append(ErrorMessages3.format("Authentication failed, {0}, {1}.", cursor.getColumnValue(keyNames.column("code")), cursor.getColumnValue(keyNames.column("errmsg"))));
                    result = false;
                    return result;
                }

                encodedToken = (String)cursor.getColumnValue(keyNames.column("payload"));
                byte[] bytesFromServer = Strings.decodeBase64(encodedToken);
                // Skips the GSS token header (0x60, its DER length, the 11-byte OID and the 2-byte
                // token id) and passes the rest to the Kerberos client as the AP-REP.
                int headerLength = 2 + ((bytesFromServer[1] & 0x80) != 0 ? bytesFromServer[1] & 0x7f : 0) + 13;
                // A second byte of 0x81 gives a header of 2 + 1 + 13 = 16 bytes; a short-form
                // length such as 0x6f gives 15.
                byte[] selectedBytes = copyRange(bytesFromServer, headerLength, bytesFromServer.length - headerLength);
                this.krbContext.config("ParseAPRep=" + Strings.encodeBase64(selectedBytes));
                conversationId = (Integer)cursor.getColumnValue(keyNames.column("conversationId"));
            } catch (Exception e) {
                error.append(Strings.errorText(e));
            } finally {
                // The finally block closes the cursor even after the early return above, and a
                // close error is appended without changing the result.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        error.append(Strings.errorText(e));
                    }
                }

            }

            // Errors in each exchange are only appended to error; control then goes on to the next
            // exchange with whatever id and payload were read.
            cursor = null;
            try {
                // The second step sends an empty payload; the payload of its reply is the server's
                // wrap token, used in the third step.
                msg.query = saslContinueCommand(conversationId, new byte[0]);
                cursor = new BlockCursor(this.connection, msg, new ExchangeContext(this.connection.getSettings(), keyNames));
                cursor.next();
                if (!isOk(cursor, keyNames.column("ok"))) {
                    error.append(ErrorMessages3.format("Authentication failed, {0}, {1}.", cursor.getColumnValue(keyNames.column("code")), cursor.getColumnValue(keyNames.column("errmsg"))));
                    result = false;
                    return result;
                }

                encodedToken = (String)cursor.getColumnValue(keyNames.column("payload"));
                conversationId = (Integer)cursor.getColumnValue(keyNames.column("conversationId"));
            } catch (Exception e) {
                error.append(Strings.errorText(e));
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        error.append(Strings.errorText(e));
                    }
                }

            }

            cursor = null;
            try {
                msg.query = saslContinueCommand(conversationId, processServerToken(Strings.decodeBase64(encodedToken)));
                cursor = new BlockCursor(this.connection, msg, new ExchangeContext(this.connection.getSettings(), keyNames));
                cursor.next();
                // The third reply must also report done; otherwise its code and errmsg are
                // reported as a failure.
                if (!isOk(cursor, keyNames.column("ok")) || !Strings.toBoolean(String.valueOf(cursor.getColumnValue(keyNames.column("done"))), true)) {
                    error.append(ErrorMessages3.format("Authentication failed, {0}, {1}.", cursor.getColumnValue(keyNames.column("code")), cursor.getColumnValue(keyNames.column("errmsg"))));
                    return false;
                }

                result = true;
                return result;
            } catch (Exception e) {
                error.append(Strings.errorText(e));
                result = false;
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        error.append(Strings.errorText(e));
                    }
                }

            }

            return result;
        }
    }

    /**
     * Builds the saslContinue command document: saslContinue set to 1, the id written as text
     * through string concatenation, and the payload encoded in base64.
     */
    static byte[] saslContinueCommand(Object conversationId, byte[] payload) throws ConversionException {
        BsonWriter w = new BsonWriter(null);
        w.startDocument();
        w.startElement("saslContinue", 16);
        w.setValue("1");
        w.endElement();
        w.startElement("conversationId", 16);
        w.setValue(conversationId + "");
        w.endElement();
        w.startElement("payload", 5);
        w.setValue(Strings.encodeBase64(payload));
        w.endElement();
        w.endDocument();
        return w.toByteArray();
    }

    /**
     * Same layout as saslContinueCommand, plus the mechanism name and an autoAuthorize field of 1;
     * the fields appear in the order they are written.
     */
    static byte[] saslStartCommand(String mechanism, byte[] payload) throws ConversionException {
        BsonWriter w = new BsonWriter(null);
        w.startDocument();
        w.startElement("saslStart", 16);
        w.setValue("1");
        w.endElement();
        w.startElement("mechanism", 2);
        w.setValue(mechanism);
        w.endElement();
        w.startElement("payload", 5);
        w.setValue(Strings.encodeBase64(payload));
        w.endElement();
        w.startElement("autoAuthorize", 16);
        w.setValue("1");
        w.endElement();
        w.endDocument();
        return w.toByteArray();
    }

    /**
     * The user's principal: a user name without @realm is taken in KerberosRealm.
     */
    private String principal() {
        ConnectionSettings settings = this.connection.getSettings();
        if (settings.user == null || settings.user.indexOf('@') >= 0 || Strings.isNullOrEmpty(settings.kerberosRealm))
            return settings.user;
        return settings.user + "@" + settings.kerberosRealm;
    }

    private byte[] createInitialToken() throws Exception {
        String princ = principal();
        String kdc = this.connection.getSettings().kerberosKdc;
        // A "host:port" value sets both, so "kdc:750" gives kdc and 750; anything else, including
        // a value with more than one colon, is used whole as the host with port 88.
        String[] sd = kdc.split(":");
        if (sd.length == 2) {
            this.krbContext.setKdcHost(sd[0].trim());
            this.krbContext.setKdcPort(Integer.parseInt(sd[1].trim()));
        } else {
            this.krbContext.setKdcHost(kdc);
            this.krbContext.setKdcPort(88);
        }

        this.krbContext.setPassword(this.connection.getSettings().password);
        this.krbContext.setUser(princ);
        this.krbContext.setSpn(this.connection.getSettings().kerberosSpn);
        // The setters above configure the client before run(); the token read afterwards becomes
        // the saslStart payload.
        this.krbContext.run();
        return this.krbContext.getToken();
    }

    // Verifies the server's GSS wrap token and builds the client's wrap token in reply.
    private byte[] processServerToken(byte[] serverToken) throws Exception {
        // Only a one-byte length is accepted: byte 1 must equal the length of the rest of the
        // token, for example 0x45 for a 71-byte token.
        if (serverToken[1] != serverToken.length - 2) {
            throw ErrorMessages3.formatError(null, "GSSAPI: Incorrect GSS Mechanism token data length : {0}.", new Object[]{serverToken.length - 2});
        } else if (serverToken[0] != GSS_TOKEN_ID) {
            throw ErrorMessages3.formatError(null, "GSSAPI: Incorrect token identifiers : {0}.", new Object[]{serverToken[0]});
        } else if (serverToken[13] != TOKEN_TYPE_ID[0] && serverToken[14] != TOKEN_TYPE_ID[1]) {
            throw ErrorMessages3.formatError(null, "GSSAPI: Unsupported GSS token type : [{0}] [{1}].", new Object[]{serverToken[13], serverToken[14]});
        } else if (serverToken[15] != CHECKSUM_TYPE_ID[0] && serverToken[16] != CHECKSUM_TYPE_ID[1]) {
            throw ErrorMessages3.formatError(null, "GSSAPI: Unsupported checksum algorithm : [{0}] [{1}].", new Object[]{serverToken[15], serverToken[16]});
        } else {
            // Bytes 17 and 18 set to zero mark the content as encrypted, and it is decrypted
            // below; 0xFF 0xFF, or any other pair, leaves the content as it is.
            boolean isSealedMessage = false;
            if (serverToken[17] == SEALED_FLAG[0] && serverToken[18] == SEALED_FLAG[1]) {
                isSealedMessage = false;
            } else if (serverToken[17] == UNSEALED_FLAG[0] && serverToken[18] == UNSEALED_FLAG[1]) {
                isSealedMessage = true;
            }

            byte[] subsessionKey = Strings.decodeBase64(this.krbContext.config("Base64SubKey"));
            CipherFactory cipherFactory = new DesCipherFactory();
            CipherUtil.setMode(cipherFactory, 1);
            CipherUtil.setPaddingMode(cipherFactory, 1);
            // Decrypts the 8 sequence-number bytes at offset 21 with the subsession key, using the
            // 8 checksum bytes at offset 29 as IV; only the first 4 bytes are kept, and the rest
            // are zeroed below.
            byte[] secretSeqNum = cipherFactory.createDecryptor(subsessionKey, new byte[]{serverToken[29], serverToken[30], serverToken[31], serverToken[32], serverToken[33], serverToken[34], serverToken[35], serverToken[36]}).doFinal(serverToken, 21, 8);
            secretSeqNum[4] = 0;
            secretSeqNum[5] = 0;
            secretSeqNum[6] = 0;
            secretSeqNum[7] = 0;
            byte[] encConfounder = null;
            int content_offset = 0;
            // The content starts at offset 37, after 21 header bytes, the 8-byte sequence number
            // at 21 and the 8-byte checksum at 29.
            int content_len = serverToken.length - 37;
            byte[] content;
            if (isSealedMessage) {
                byte[] keyseed = new byte[subsessionKey.length];

                int plain;
                for(plain = 0; plain < subsessionKey.length; ++plain) {
                    // The content key is the subsession key with each byte XORed with 240.
                    keyseed[plain] = (byte)(subsessionKey[plain] ^ 240);
                }

                BlockCipherStream blockCipher = cipherFactory.createDecryptor(keyseed, ZERO_IV);
                int rest = serverToken.length - 37;
                content = new byte[rest];
                plain = 0;

                int cursor;
                int blks;
                // Feeds 32-byte chunks while more than 32 bytes remain and passes the rest to
                // doFinal, so 70 bytes go in as 32, 32 and then 6.
                for(cursor = 37; rest > 32; cursor += 32) {
                    blks = blockCipher.update(serverToken, cursor, 32, content, plain);
                    rest -= 32;
                    plain += blks;
                }

                encConfounder = blockCipher.doFinal(serverToken, cursor, rest);
                System.arraycopy(encConfounder, 0, content, plain, rest);
                encConfounder = null;
            } else {
                content = serverToken;
                content_offset = 37;
            }

            // The checksum covers 8 header bytes, written with the seal flag fixed to 0xFF 0xFF
            // whatever the server sent, followed by the plain content.
            ChunkBuffer buffer = new ChunkBuffer();
            buffer.write(TOKEN_TYPE_ID);
            buffer.write(CHECKSUM_TYPE_ID);
            buffer.write(SEALED_FLAG);
            buffer.write(FILLER);
            buffer.write(content, content_offset, content_len);
            byte[] checksumData = buffer.toByteArray();
            byte[] checksum = computeChecksum(checksumData, 0, checksumData.length);
            byte[] challengeChecksum = cipherFactory.createEncryptor(subsessionKey, ZERO_IV).doFinal(checksum, 0, checksum.length);
            // The digest is encrypted with a zero IV, and its 8 bytes at offset 8 must equal the
            // server's checksum at offset 29; any difference stops with an error.
            if (ByteUtil.readLong(serverToken, 29) != ByteUtil.readLong(challengeChecksum, 8)) {
                throw ErrorMessages3.formatError(null, "GSSAPI : CheckSum check error.", new Object[0]);
            } else {
                // The reply's checksum covers the same 8 header bytes, then an 8-byte random
                // confounder, DIRECTION and the principal in UTF-8.
                buffer = new ChunkBuffer();
                buffer.write(TOKEN_TYPE_ID);
                buffer.write(CHECKSUM_TYPE_ID);
                buffer.write(SEALED_FLAG);
                buffer.write(FILLER);
                byte[] princ = Strings.getBytes(principal(), "utf-8");
                byte[] confounder = CipherUtil.randomBytes(8);
                buffer.write(confounder);
                buffer.write(DIRECTION);
                buffer.write(princ);
                // Pads the 12 fixed bytes plus the principal to a multiple of 8: a 17-byte
                // principal gives 29 % 8 = 5 and so 3 pad bytes, and an exact multiple adds a full
                // 8.
                buffer.write(PADDING[8 - (princ.length + 3 * 4) % 8]);
                checksumData = buffer.toByteArray();
                checksum = computeChecksum(checksumData, 0, checksumData.length);
                byte[] clientChecksum = cipherFactory.createEncryptor(subsessionKey, ZERO_IV).doFinal(checksum, 0, checksum.length);
                // Bytes 8 to 15 of the encrypted digest become the reply's checksum and the IV for
                // encrypting the sequence number.
                clientChecksum = copyRange(clientChecksum, 8, 8);
                BlockCipherStream blockCipher = cipherFactory.createEncryptor(subsessionKey, clientChecksum);
                buffer = new ChunkBuffer();
                buffer.writeByte(GSS_TOKEN_ID);
                // Written as a single byte: 27 counts the 11 OID bytes, the 8-byte sequence number
                // and the 8-byte checksum, and checksumData holds the header fields and the body.
                buffer.writeByte(27 + checksumData.length);
                buffer.write(GSSAPI_OID);
                buffer.write(TOKEN_TYPE_ID);
                buffer.write(CHECKSUM_TYPE_ID);
                buffer.write(SEALED_FLAG);
                buffer.write(FILLER);
                byte[] seqNumBytes = blockCipher.doFinal(secretSeqNum, 0, secretSeqNum.length);
                buffer.write(seqNumBytes);
                buffer.write(clientChecksum);
                buffer.write(confounder);
                buffer.write(DIRECTION);
                buffer.write(princ);
                buffer.write(PADDING[8 - (princ.length + 3 * 4) % 8]);
                return buffer.toByteArray();
            }
        }
    }

    /**
     * Throws if start plus length runs past the end of the source array.
     */
    private static byte[] copyRange(byte[] bytes, int start, int length) {
        byte[] newByte = new byte[length];
        System.arraycopy(bytes, start, newByte, 0, length);
        return newByte;
    }

    /**
     * Returns the raw digest bytes rather than an encoded string, because output encoding is
     * turned off before compute.
     */
    private static byte[] computeChecksum(byte[] bytes, int start, int length) {
        DigestBuilder dig = new DigestBuilder();
        dig.setAlgorithm(7);
        dig.update(bytes, start, length);
        dig.setEncodeOutput(false);
        dig.compute();
        return dig.getDigest();
    }
}
