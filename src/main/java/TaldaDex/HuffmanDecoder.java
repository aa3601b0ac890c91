package TaldaDex;

/**
 * Decoding table for one Huffman code. Pass BitInput objects to 
 * decodeSymbol() to retrieve one symbol; it returns -1 when not enough 
 * bits are available.
 * 
 */

class HuffmanDecoder 
 { 
  private short[] table; 
   
  /** 
   * Returns the fixed Huffman literal tree.  
   */ 
  static HuffmanDecoder fixedLiteralTree()
  {
      try {
          // Fixed literal/length code lengths as in DEFLATE: 0-143 get 8 bits, 144-255 get 9,
          // 256-279 get 7 and 280-287 get 8.
          byte[] lbits = new byte[288]; 
          int i; 
           
          for (i = 0; i < 144; i++) 
              lbits[i] = 8; 
           
          for (; i < 256; i++) 
              lbits[i] = 9; 
           
          for (; i < 280; i++) 
              lbits[i] = 7; 
           
          for (; i < 288; i++) 
              lbits[i] = 8; 
           
          return new HuffmanDecoder(lbits); 
      } 
      catch (DerException e) {
          if (e.getCode() == 101) {
              return null;
          }
          throw e;
      }
  } 
   
  /** 
   * Returns the fixed huffman distance tree. 
   */ 
  static HuffmanDecoder fixedDistanceTree() 
  { 
      try {
          // Fixed distance code: all 32 symbols use 5 bits.
          byte[] dbits = new byte[32]; 
          int i; 
           
          for (i = 0; i < 32; i++) 
              dbits[i] = 5;
           
          return new HuffmanDecoder(dbits); 
      }
      catch (DerException e) {
          if (e.getCode() == 101) {
              return null;
          }
          throw e;
      }
  } 

    /** 
     * Constructs a Huffman tree from the array of code lengths.
     *       
     * @param lengths the array of code lengths  
     */ 
    HuffmanDecoder(byte[] lengths) throws DerException
    { 
        buildTable(lengths); 
    } 

     
    /** 
     * Builds the decoding table from the given array of code lengths.
     * 
     * <p>The first 512 entries are indexed by the next 9 input bits. Each entry holds
     * (symbol << 4) | length. Codes longer than 9 bits are reached through a negative
     * entry holding (-overflowOffset << 4) | maxLength, which points into the overflow
     * area after the first 512 entries.
     * 
     * @param lengths 
     *     the array of code lengths  
     */ 

    private void buildTable(final byte[] lengths) throws DerException
    { 
 
        // Count number of symbols for each code length
        final int[] blCount = new int[16]; 
        {
            for (int i = 0; i < 16; i++) {
                blCount[i] = 0;
            }
        }
         
        // Start code for each number of bits
        final int[] nextCode = new int[16];
        {
          for (int i = 0; i < 16; i++) {
            nextCode[i] = 0;
          }
        }

        // A length of 0 means the symbol is unused. Lengths must stay within 1-15, since blCount
        // has 16 slots.
        for (int i = 0; i < lengths.length; i++) { 
            if (lengths[i] > 0) 
                blCount[lengths[i]] ++;
        }

        int maxLength   = 512;  // 512 direct entries plus the overflow entries
        int actualLengthIntoTable  = 0;
         
        // Total number of elements in 'table'
        {
            int code = 0; 
            for (int bits = 1; bits <= 15; bits++) 
            { 
                nextCode[bits] = code; 
                // Codes are kept left-aligned in 16 bits, so a complete code adds up to exactly
                // 1<<16. For example, two 1-bit codes give 2 * 32768.
                code += blCount[bits] << (16 - bits); 
                // Codes of 10 or more bits need overflow slots; count how many fresh 9-bit
                // prefixes each length covers and size them at that length.
                if (bits >= 10) 
                {
                    final int prev = nextCode[bits] & 0x1ff80;
                    final int curr = code & 0x1ff80;
                    maxLength += ((curr-prev) >> (16 - bits));
                }
             } 

            actualLengthIntoTable = code; 
                       
             // the code lengths must describe a complete code, no code at all, or one code of
             // one bit (RFC 1951: a single distance code is sent with one bit)
            if (actualLengthIntoTable != (1 << 16) && actualLengthIntoTable != 0
                    && !(actualLengthIntoTable == (1 << 15) && blCount[1] == 1))
            {
                throw new DerException(101,"Code lengths don't add up ");
            }

        }
         
        // Now fill in the table as well as the overflow array
        table = new short[maxLength]; 
        
        {
           // Overflow blocks start right after the 512 direct entries.
           int overflowIndex = 512;  // skip the look up table ( 512 )
           int code = actualLengthIntoTable;
           // the overflow entries are pointers to the locations of the long table
           for (int bits = 15; bits >= 10; bits--) 
           {
              // Walk the lengths from longest to shortest. Each 9-bit prefix (step 1<<7 in 16-bit
              // terms) gets a negative pointer plus its length, which must stay in the low 4 bits.
              final int uBound = (code & 0x1ff80) ;
              code -= blCount[bits] << (16 - bits);
              final int lBound = (code & 0x1ff80) ;

              for ( int i = lBound ; i < uBound ; i += (1<<7)  )
              {
                table[BitReverser.reverse(i)] = 
                    (short)((-overflowIndex << 4) | bits);
                    // Each prefix reserves 2^(bits-9) overflow slots, one for each value of the
                    // remaining bits.
                    overflowIndex += 1 << (bits - 9); 
                }

            }
        }
         
        // Go through the codes and store their symbols so they can be looked up
        // from the 9-bit prefetch

        for (int symbol = 0; symbol < lengths.length; symbol++) 
        { 
            int bits = lengths[symbol]; 
            if (bits == 0) 
                continue;  
            
            int code;  // base index (non reversed )
            {
               code = nextCode[bits]; 
               // Canonical assignment: the next code of this length is one step further on at its
               // bit position.
               nextCode[bits] = code + (1 << (16 - bits));
            }

            // Input arrives least significant bit first, so the code is reversed before it is used
            // as an index.
            int index = BitReverser.reverse(code); 
            
            if (bits <= 9) 
            { 
                // A short code fills every 9-bit index that shares its low bits. A 7-bit code, for
                // example, fills 4 slots, 128 apart.
                do { 
                    table[index] = (short)(( symbol << 4) | bits);
                    index += 1 << bits; 
                } while ( index < 512 ); 
            }
            else 
            { 
                // The low 9 bits select the pointer entry written earlier; its length field gives
                // the block size, and index>>9 gives the offset inside the block.
                int pointerIndex = (index & 511);
                short w = table[pointerIndex];
                int idx   = ( w >> 4);
                int uBnd  = 1 << (w & 15);
                idx = -idx; 

                do { 
                    table[idx | (index >> 9)] = 
                        (short)((symbol << 4) | bits); 
                    index += 1<<bits; 
                } while (index < uBnd); 
            } 
        } 
    } 

/**
 * Decodes one symbol from the input; returns -1 when not enough bits are available.
 */
public int decodeSymbol(BitInput input) 
{ 
  // A negative result means fewer than 9 bits are available.
  final int prefetch9 = input.peek(9); // prefetch up to 9 bits
  if (prefetch9 >= 0) 
  { 
     int entry = table[prefetch9]; 
     if (entry >= 0) 
     { 
         input.skip(entry & 15);
         return entry >> 4; 
     }

     // A negative entry leads to the overflow block. Peek the full length stored for that block to
     // index it.
     final int oIdx  = -(entry >> 4);
     final int bits0 = entry & 15;
     final int oIdx9 = input.peek(bits0);  
     if (oIdx9 >= 0) 
     {
         final int w2 = table[oIdx|(oIdx9>>9)];
         input.skip(w2 & 15);
         return w2 >> 4;
     }
     else  // not enough prefetch data 
     {
        // Near the end of input, look up with the bits that remain and fail when the code needs
        // more than that.
        int bit_count = input.bitsAvailable();
        long overflow_prefetch2 = input.peek(bit_count);
        final int w3 = table[oIdx | (((int)overflow_prefetch2)>>9)];
        final int bitsPrefetched = w3 & 15;
        if ( bitsPrefetched  > bit_count)
        {
            return -1;
        }
        input.skip(bitsPrefetched);
        return w3 >> 4;        
     } 
  } 

  // Fewer than 9 bits are available
  
  final int bit_count = input.bitsAvailable();
  // This index relies on table entries being aligned to the low bits, so a short prefetch still
  // finds a short code.
  final int prefetch = input.peek(bit_count);
  int main_table_data = table[prefetch];
    
  if (main_table_data >= 0 
      && (main_table_data & 15) <= bit_count) 
  {
     input.skip(main_table_data & 15);
     return main_table_data >> 4; 
  }
  else
  {
     return -1; 
  }

  } 
}
