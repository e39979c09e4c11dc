/*
 * Converts between hex text and little-endian byte arrays, one hex digit at a time. FormatAsHex
 * walks the array from its last byte to its first and drops zero bytes at the end, so the text has
 * no leading zeros. ParseHexNumber walks the string from its last character and fills a fixed-size
 * array from index 0.
 */
package kraken.transform;

import kraken.utils.StringTool;

public class ParseHex
{
    /// <summary>
    /// 将单个十六进制字符转为对应的数值
    /// </summary>
    /// <param name="c">十六进制字符</param>
    /// <returns>0到15的数值</returns>
    public static Integer ParseHexDigit(char c) throws Exception {
        if ('0' <= c && c <= '9') {
            return c - '0';
        } else if ('a' <= c && c <= 'f') {
            return c - 'a' + 10;
        } else if ('A' <= c && c <= 'F') {
            return c - 'A' + 10;
        } else {
            // Any other character, including inner whitespace, aborts the parse.
            throw new Exception("ParseHexDigit Error");
        }
    }

    /// <summary>
    /// 将Integer10进制内容转换成对应的16进制字符
    /// </summary>
    /// <param name="x">int</param>
    /// <returns>16进制字符</returns>
    public static char FormatHexDigit(int x)
    {
        // Expects 0 to 15 and writes uppercase letters, which ParseHexDigit reads back.
        return (char)(x <= 9 ? x + '0' : x - 10 + 'A');
    }

    /// <summary>
    /// 将byte[]内容转为Hex
    /// </summary>
    /// <param name="bytes">低位在前的字节数组</param>
    /// <returns>Hex字符串</returns>
    public static String FormatAsHex(byte[] bytes){ // display in big-endian

        // A null array and an all-zero array both give the single digit "0".
        if( bytes == null )
            return "0"; // zero != "00"!

        int b ;
        for(b=bytes.length-1; b>=0 && bytes[b]==0; --b) {} // skip leading zeroes
        if( b<0 )
            return "0"; // i.e. all zeroes

        int tb;
        int h = 0;
        char[] hex;

        // Masks a negative byte to its unsigned value, so byte -1 becomes 255.
        if (bytes[b] < 0) {
        	tb = bytes[b] & ((1 << 8) - 1); // unsigned value
        } else {
            tb = bytes[b];
        }
        // Only the most significant byte may print as one digit; bytes {0x34, 0x05} give "534", so
        // the array is one char shorter, while every later byte prints two digits.
        if (tb > 0x0f) {
        	hex = new char[((b + 1) << 1)];
            hex[h++] = FormatHexDigit(tb >> 4);
        } else {
        	hex = new char[((b + 1) << 1) - 1];
        }
        
        hex[h++] = FormatHexDigit(tb & 15);
        while ( --b >= 0 ) {
            if( bytes[b] < 0 )
                tb = bytes[b] & ((1<< 8)-1); // unsigned value
            else
                tb = bytes[b];
            hex[h++] = FormatHexDigit(tb >> 4);
            hex[h++] = FormatHexDigit(tb & 15);
        }
        
        return new String(hex);
    }

    /// <summary>
    /// 将十六进制转为byte[]
    /// </summary>
    /// <param name="hex">十六进制字符串</param>
    /// <param name="bits">结果的位数</param>
    /// <returns>低位在前的字节数组</returns>
    public static byte[] ParseHexNumber(String hex, int bits) throws Exception {
        // Rounds the bit count up to whole bytes: 1024 bits gives 128 bytes, 12 bits gives 2.
        byte[] bytes = new byte[(bits >> 3) + ((bits & 7) != 0 ? 1 : 0)];
        if (hex == null)
            return bytes;

        hex = hex.trim();
        int i = hex.length() - 1; // considering nibbles
        // Takes two digits per byte from the right and ignores digits that do not fit; an odd
        // count leaves the last byte with one digit, so "ABC" with 16 bits gives {0xBC, 0x0A}.
        for (int j = 0; i >= 0 && j < bytes.length; ++j) {
            Integer l = ParseHexDigit(hex.charAt(i--));

            if (i < 0) {
                bytes[j] = l.byteValue(); // little-endian
                break;
            }

            Integer h = ParseHexDigit(hex.charAt(i--));
            bytes[j] = (byte) (h << 4 | l); // little-endian
        }

        return bytes;
    }
    
    /**
     * Parses a fixed 1024-bit value and prints it back through StringTool.
     */
    public static void main(String[] args) throws Exception {
    	byte[] a1 = ParseHexNumber("453DEA773B9F81288B4915C9642A5C86972D70E402B53FAE9FDBEC43AF98EFDC9629FA1EE8834E09EEE79A9E2187E3043C4D506677F8205682695754149242121A1A02FF586CE91D94F5C2EF2609997BAFFDECF692D34750C9C601195D1E602591343C1EDF74312338713798FF0F652CDE89149FF72142692F3041A18CEF89F6", 1024);
    	System.out.println(StringTool.binaryToHex(a1));
    }
}
