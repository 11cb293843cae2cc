/*
 * Encrypts and decrypts strings with a word-based block cipher, with Base64 text on the outside.
 * Bytes are packed little-endian into 32-bit words. On encryption the byte count is appended as a
 * final word, and that word is read back on decryption. Keys shorter than four words are
 * zero-padded, and only the first four words are used. Both directions turn the strings into bytes
 * with the platform default charset.
 */
package com.pribevan.mars.core.common.utils;

public class XxteaCipher
{
    private static int delta = -1640531527;
    
    private static int mix(int sum, int y, int z, int p, int e, int[] k)
    {
        // The key word index is (p & 3) ^ e, because & binds tighter than ^, so it always falls in
        // 0..3.
        return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
    }
    
    //解码字符串
    //  参数:
    //    str - 输入字符串
    //    key - 键值字符串
    //  返回值:
    //    String - 返回解码后的字符串
    //       如果解码密钥错误或者文件本身被破坏.则返回""
    public static String decrypt(String str, String key)
    {
        // Any exception from decoding or decrypting, including a null key or a stored length that
        // does not fit, ends in "".
        String rst = "";
        try
        {
            byte[] data = Base64Kit.Trimmed_Decode(str);
            byte[] deo = decryptBytes(data, key.getBytes());
            
            rst = new String(deo);
        }
        catch (Exception e)
        {
            rst = "";
        }
        return rst;
    }
    
    private static byte[] decryptBytes(byte[] data, byte[] key)
    {
        if (data.length == 0)
        {
            return data;
        }
        // Unlike encryption, no length word is added here; the last decrypted word is read back as
        // the length instead.
        return intsToBytes(decodeInts(bytesToInts(data, false), bytesToInts(key, false)), true);
    }
    
    private static byte[] intsToBytes(int[] data, boolean includeLength)
    {
        int n = data.length << 2;
        if (includeLength)
        {
            // The last word holds the original byte count, for example 5 when 12 bytes came in, so
            // only 5 bytes are returned. A count larger than the buffer gives null, which makes
            // the caller's new String throw.
            int m = data[data.length - 1];
            if (m > n)
            {
                return null;
            }
            n = m;
        }
        byte[] result = new byte[n];
        for (int i = 0; i < n; ++i)
        {
            // Byte i is taken from word i/4, shifted right by 8*(i%4).
            result[i] = (byte) ((data[i >>> 2] >>> ((i & 3) << 3)) & 0xff);
        }
        return result;
    }
    
    private static int[] bytesToInts(byte[] data, boolean includeLength)
    {
        int n;
        // The word count is rounded up, so 5 bytes need 2 words, plus 1 for the length when it is
        // included.
        if ((data.length & 3) == 0)
        {
            n = (data.length >>> 2);
        }
        else
        {
            n = (data.length >>> 2) + 1;
        }
        int[] result;
        if (includeLength)
        {
            result = new int[n + 1];
            result[n] = data.length;
        }
        else
        {
            result = new int[n];
        }
        
        n = data.length;
        for (int i = 0; i < n; ++i)
        {
            // Little-endian packing: bytes {1, 2} become word 0x0201. Unused high bytes stay zero.
            result[i >>> 2] |= (data[i] & 0xff) << ((i & 3) << 3);
        }
        return result;
    }
    
    private static int[] decodeInts(int[] v, int[] k)
    {
        int n = v.length - 1;
        // A single word, meaning data of 4 bytes or less, is returned unchanged.
        if (n < 1)
        {
            return v;
        }
        if (k.length < 4)
        {
            int[] key = new int[4];
            System.arraycopy(k, 0, key, 0, k.length);
            k = key;
        }
        int z = v[n];
        int e;
        int y = v[0];
        int sum = 0;
        // The round count depends on the word count: 3 words give n=2 and 6 + 52/3 = 23 rounds.
        int q = 6 + 52 / (n + 1);
        
        // Starting from q*delta and subtracting delta once per round undoes the sums that
        // encodeInts built, so the loop ends after exactly q rounds.
        sum = q * delta;
        while (sum != 0)
        {
            e = (sum >>> 2) & 3;
            int p;
            for (p = n; p > 0; p--)
            {
                z = v[p - 1];
                y = v[p] -= mix(sum, y, z, p, e, k);
            }
            z = v[n];
            v[0] -= mix(sum, y, z, p, e, k);
            y = v[0];
            sum -= delta;
        }
        return v;
    }
    
    //编码字符串
    //  参数:
    //    str - 输入字符串
    //    key - 键值字符串
    //  返回值:
    //    String - 返回编码后的字符串
    public static String encrypt(String str, String key)
    {
        // Encryption has no catch, so a null argument throws, while an empty string comes back as
        // the encoding of an empty array.
        byte[] eo = encryptBytes(str.getBytes(), key.getBytes());
        return Base64Kit.Trimmed_Encode(eo);
    }
    
    private static byte[] encryptBytes(byte[] data, byte[] key)
    {
        if (data.length == 0)
        {
            return data;
        }
        // The length word is kept in the output, so 5 input bytes produce 3 words, or 12 bytes.
        return intsToBytes(encodeInts(bytesToInts(data, true), bytesToInts(key, false)), false);
    }
    
    private static int[] encodeInts(int[] v, int[] k)
    {
        int n = v.length - 1;
        if (n < 1)
        {
            return v;
        }
        if (k.length < 4)
        {
            int[] key = new int[4];
            System.arraycopy(k, 0, key, 0, k.length);
            k = key;
        }
        int z = v[n];
        int y = v[0];
        int sum = 0;
        int e;
        int q = 6 + 52 / (n + 1);
        // Each round adds delta to sum and updates every word from its two neighbours, with the
        // last word wrapping around to the first.
        while ((q-- > 0))
        {
            sum += delta;
            e = (sum >>> 2) & 3;
            int p;
            for (p = 0; p < n; p++)
            {
                y = v[p + 1];
                z = v[p] += mix(sum, y, z, p, e, k);
            }
            y = v[0];
            z = v[n] += mix(sum, y, z, p, e, k);
        }
        return v;
    }
}
