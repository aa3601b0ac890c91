/*
 * Encodes and parses an ASN.1 structure with tag 48. It holds a content-type object identifier
 * followed by an explicit field that is decoded only for one accepted identifier.
 */
package TaldaDex;

class SignedDataParser extends Asn1Structure {
   ObjectIdentifierField contentInfo = new ObjectIdentifierField();
   ExplicitField signedData = new ExplicitField(160);

   public SignedDataParser() {
      this.tag = 48;
   }

   @Override
   public void writeTo(DerWriter writer) throws ConnectionException {
      // Fields are encoded into a separate writer first, so the wrap adds the outer tag around
      // their complete bytes.
      DerWriter content = new DerWriter();
      this.contentInfo.encode(content);
      this.signedData.encode(content);
      content.wrap(this.tag);
      writer.append(content.toByteArray());
   }

   @Override
   protected int parseContent(byte[] data, int offset) {
      offset = this.contentInfo.decode(data, offset);
      if (!this.contentInfo.present) {
         return offset;
      } else {
         Object placeholder = null;
         // Any other identifier raises DerException 224. With the accepted one, the explicit field
         // is decoded as holding an octet string. Parsing stops early when either the identifier
         // or that field is absent.
         if (this.contentInfo.value.equals("1.2.840.113549.1.9.22.1")) {
            offset = this.signedData.decode(data, offset, new OctetStringField());
            if (!this.signedData.present) {
               return offset;
            }
         } else {
            throw new DerException(224, "Unrecognized Content-Type object identifier " + this.contentInfo.value);
         }

         return this.readRemaining(data, offset);
      }
   }
}
