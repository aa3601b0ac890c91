/*
 * Serializes its fields with ByteWriter in a fixed order: flags, key, version, iv, hash. Each
 * array is preceded by its length as an int, and a null array is written as length 0 with no
 * bytes, so a reader must follow the same order.
 */
package TaldaDex;

class Envelope {
   
   public int flags = 0;
   public byte[] key;
   public int version = 0;
   public byte[] iv;
   public byte[] hash;
   
   public byte[] toBytes() {
     ByteWriter writer = new ByteWriter();
     writer.writeInt(flags);
     int keySize = (key == null) ? 0 : key.length;
     writer.writeInt(keySize);
     if(keySize > 0) {
       writer.writeBytes(key);
     }   
     writer.writeInt(version);
     
     int ivSize = (iv == null) ? 0 : iv.length;
     writer.writeInt(ivSize);
     if(ivSize > 0) {
       writer.writeBytes(iv);
     }     
     int hashSize = (hash == null) ? 0 : hash.length;
     writer.writeInt(hashSize);
     if(hashSize > 0) {
       writer.writeBytes(hash);
     }     
     
     return writer.toByteArray();
   }
  
}
