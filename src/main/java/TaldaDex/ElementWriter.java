/*
 * Output contract for writing values by position, by metadata name or without a name. Values can
 * be text, raw, typed (with a type code and object id) or binary. The byte-array form also carries
 * file details, a digest and storage-choice flags.
 */
package TaldaDex;

public interface ElementWriter {
    void writeIndexedText(int position, String data);
    
    void writeIndexedRaw(int position, String data);
    
    void writeTypedValue(String text, int bsonType, String objectId);
    
    void writeIndexedBinary(int position, String data);
    
    void writeNamedText(String metadataName, String data);
    
    void writeText(String data);
    
    void writeBinary(byte[] data, String metadataId, String fileName, String fileType, String fileArgument, String sha1Digest, boolean[] allowStorageChoice);
}
