/*
 * Encrypts and decrypts byte arrays with the XXTEA scheme. Bytes are packed little-endian into
 * 32-bit words, mixed in place over several rounds with a four-word key, then unpacked. The public
 * methods swap in defaultKey for a null or empty key and pass no length word. Output is therefore
 * the input zero-padded to a multiple of four, and decryption leaves that padding in place.
 */
package com.rentebex.sdkmodel.util;

/**
 * 加密工具
 */
public final class CCXXTEA {
    private static final int      delta      = 0x9e3779b9;

    /**
     * Both public methods substitute this whenever the caller's key is null or empty.
     */
    public static byte[] defaultKey = 
    	{(byte)0x00, (byte)0x00,(byte)0x00 ,(byte)0x00 ,(byte)0x00,
    	(byte)0x00, (byte)0x00,(byte)0x00 ,(byte)0x00 ,(byte)0x00,
    	(byte)0x00, (byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00};
    
    public static final byte[] encrypt(byte[] data, byte[] key) {
        if (data.length == 0){
          return data;
        }
        if (key == null || key.length == 0 ) {
        	key = defaultKey;
        }
        return toByteArray(encrypt(toIntArray(data, false), toIntArray(key, false)), false);
    }

    public static final byte[] decrypt(byte[] data, byte[] key) {
        if (data.length == 0){
          return data;
        }
        if (key == null || key.length == 0 ) {
        	key = defaultKey;
        }
        
        return toByteArray(decrypt(toIntArray(data, false), toIntArray(key, false)), false);
    }

    private static final int[] encrypt(int[] v, int[] k) {
        int n = v.length - 1;

        // A single word, from input of up to four bytes, is returned unmixed, since the loop needs
        // at least two words.
        if (n < 1) {
          return v;
        }
        // Keys shorter than 16 bytes are zero-padded to four words. mix only reads k[0] through
        // k[3], so any bytes past the 16th are ignored.
        if (k.length < 4) {
          int[] key = new int[4];

          System.arraycopy(k, 0, key, 0, k.length);
          k = key;
        }
        int z = v[n], y, sum = 0, e;
        int p;
        // Fewer words get more rounds: two words give 6 + 52/2 = 32 rounds, and eight words give 6
        // + 6 = 12.
        int rounds = 6 + 52/(n+1);

        while (rounds-- > 0) {
          sum += delta;
          e = (sum >>> 2) & 3;
          for (p = 0; p < n; p++) {
            y = v[p+1];
            z = v[p] += mix(sum, y, z,p, e, k);
          }
          y = v[0];
          z = v[n] += mix(sum, y, z, p, e, k);
        }
        return v;
    }

    private static final int[] decrypt(int[] v, int[] k) {
        int n = v.length - 1;

        if (n < 1) {
          return v;
        }
        if (k.length < 4) {
          int[] key = new int[4];

          System.arraycopy(k, 0, key, 0, k.length);
          k = key;
        }
        int z = v[n], y = v[0], sum, e;
        int p, q ;
        
        q = 6 + 52/(n+1);
        // sum starts at the final encryption sum, wrapping in 32-bit arithmetic, and loses delta
        // each round. It reaches exactly zero after q rounds, which ends the loop. Words are
        // undone last to first, the reverse of encrypt.
        sum = q*delta ;
        
        while (sum != 0) {
          e = (sum >>> 2) & 3;
          for (p = n; p > 0; p--) {
            z = v[p-1];
            y = v[p] -= mix(sum, y, z,p, e, k);
          }
          z = v[n];
          y = v[0] -= mix(sum, y, z, p, e, k);
          sum -= delta ;
        }
        return v;
    }

    private static final int[] toIntArray(byte[] data, boolean includeLength) {
        // The word count is the byte length divided by four, rounded up. Byte i lands in word i/4
        // at bit 8*(i%4), so {0x01, 0x02} packs to 0x0201.
        int len = ((data.length & 3) == 0)
                         ? (data.length >>> 2)
                         : ( (data.length >>> 2) + 1);
        int[] v;

        if (includeLength) {
          v = new int[len + 1];
          v[len] = data.length;
        }
        else {
          v = new int[len];
        }
        for (int i=data.length-1; i>=0; i--) {
          v[i >>> 2] |= (data[i] & 0xff) << ( (i & 3) << 3);
        }
        return v;
    }

    private static final byte[] toByteArray(int[] data, boolean includeLength) {
        int n = data.length << 2;

        if (includeLength) {
          // With includeLength, the last word holds the true byte count, and a count larger than
          // the buffer yields null.
          int m = data [data.length - 1];
          if (m > n) {
            return null;
          }
          else {
            n = m;
          }
        }
        byte[] result = new byte[n];

        for ( int p = 0 ; p < n; p++) {
          result [p] = (byte) ( (data[p >>> 2] >>> ( (p & 3) << 3)) & 0xff);
        }
        return result;
    }

    private CCXXTEA() {
    }

    private static final int mix(int sum, int y, int z, int p, int e, int[] k) {
        // Addition binds tighter than XOR and the key index is (p & 3) ^ e. This evaluates as
        // ((sum^y)+(k^z)) ^ ((z>>>5 ^ y<<2)+(y>>>3 ^ z<<4)).
        return (sum ^ y) + (k[p & 3 ^ e] ^ z) ^ (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4);
    }
}
