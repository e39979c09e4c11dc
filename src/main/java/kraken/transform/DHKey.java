/*
 * Performs the client side of a Diffie-Hellman exchange with modulus _p and generator 2, then
 * derives two interleaved cipher keys from the shared secret. A constructor either takes or
 * randomly draws the private exponent and then computes g^x mod p as the public key. Compute takes
 * the peer's public key as hex, trims and range-checks it, and raises it to the private exponent.
 * It then hashes and HMACs the left-padded, reversed secret. The byte-order conventions in the
 * class comment govern every conversion.
 */
package kraken.transform;

import java.math.BigInteger;
import java.security.SecureRandom;

import kraken.utils.DigestHelper;
import kraken.utils.StringTool;

/// <summary>
/// 计算DH密钥类
/// 
/// 字节序约定：
/// 
/// *初始输入的私钥是MSB的，而后续做为Int128的加密的私钥是LSB的。
/// *所有进入BigInteger构造函数的都是BigEndian的byte[]。
/// *在最后套Hmac算法时，BigEndian的byte[]转LSB的byte[]。
/// </summary>
public class DHKey
{

    private byte[] privateKey;

    public byte[] getPrivateKey()
    {
        return privateKey;
    }

    private byte[] publicKey;

    public byte[] getPublicKey()
    {
        return publicKey;
    }

    /// <summary>
    /// 用构造DH密钥对，通常只有在client端才需要调用
    /// </summary>
    /// <param name="x">静态的私钥</param>
    public DHKey(byte[] x) throws Exception {
        // The caller's array is stored as given and read as a signed big-endian value, so a set
        // top bit in x[0] gives a negative exponent, which Compute rejects.
        privateKey = x;
        ComputePublicKey();
    }

    /// <summary>
    /// 用构造DH密钥对，通常只有在server端才需要调用
    /// </summary>
    public DHKey() throws Exception {
        // Draws 128 random bytes and clears the top bit of the first so BigInteger reads a
        // nonnegative value, then redraws on zero so the exponent is positive.
        privateKey = new byte[128];
        SecureRandom random = new SecureRandom();
        do {
            random.nextBytes(privateKey);
            //BigEndian的byte[]，最高位清零以保证为正数
            privateKey[0] &= 0x7f;
        } while (new BigInteger(privateKey).signum() == 0);
        ComputePublicKey();
    }

    /**
     * toByteArray yields minimal two's-complement big-endian bytes, so the stored public key can
     * be 129 bytes with a leading zero or fewer than 128.
     */
    private void ComputePublicKey() throws Exception {
        //g^x mod p
        //BigEndian的byte[]
        publicKey = _g.modPow(new BigInteger(getPrivateKey()), _p).toByteArray();

    }

    /// <summary>
    /// byte[]计算Compute密钥
    /// </summary>
    /// <param name="keyHex">服务器提交的公钥（Hex）</param>
    /// <param name="kme">Client的RC4密钥（会被重新生成）</param>
    /// <param name="kpr">Server的RC4密钥（会被重新生成）</param>
    /// <returns>{kme, kpr}：Client与Server用的RC4密钥</returns>
    public byte[][] Compute(String keyHex, byte[] kme, byte[] kpr) throws Exception {

        // Trims one 00 pair from either end only when the hex exceeds 256 digits, that is more
        // than 128 bytes; a 258-digit string starting with 00 becomes 256 digits.
        if (keyHex.length() > 256 && keyHex.startsWith("00"))
            keyHex = keyHex.substring(2);

        if (keyHex.length() > 256 && keyHex.endsWith("00"))
            keyHex = keyHex.substring(0, keyHex.length() - 2);

        //BigEndian的byte[]
        BigInteger serverKey = new BigInteger(keyHex, 16);
        //BigEndian的byte[]
        BigInteger clientKey = new BigInteger(getPrivateKey());

        // 0, 1 and p-1 give a secret anyone can compute, and a value of p or more is no key.
        if (serverKey.compareTo(BigInteger.ONE) <= 0 || serverKey.compareTo(_p.subtract(BigInteger.ONE)) >= 0)
            throw new Exception("serverKey is out of range.");

        // A negative private exponent is refused before modPow.
        if (clientKey.compareTo(BigInteger.ZERO) == -1)
            throw new Exception("clientKey is less then zero.");

        //BigEndian的byte[]
        BigInteger zz = serverKey.modPow(clientKey, _p);
        String zzHexStr = zz.toString(16);

        // Left-pads the secret's hex to 256 digits so the reversed byte array always holds 128
        // entries; a 250-digit value gets six leading zeros.
        if (zzHexStr.length() < 256) {
            String tmpStr = "";
            for (int i = 0; i < (256 - zzHexStr.length()); i++)
                tmpStr += "0";
            zzHexStr = tmpStr + zzHexStr;
        }
        // These same secret bytes feed the hash and both HMACs, so all three derive from one byte
        // order.
        byte[] tmpZZ = StringTool.hexToBinary(StringTool.ReversedHexStr(zzHexStr));
        //LSB的byte[]
        byte[] kk = DigestHelper.ComputeHash(tmpZZ);
        //BigEndian的byte[]转LSB的byte[]
        byte[] yme = StringTool.hexToBinaryReversed(new BigInteger(getPublicKey()).toString(16), 128);
        //BigEndian的byte[]转LSB的byte[]
        byte[] ypr = StringTool.hexToBinaryReversed(keyHex, 128);
        //LSB的byte[]的Hmac算法
        byte[] ume = DigestHelper.HmacSHA1Encrypt(yme, tmpZZ);
        byte[] upr = DigestHelper.HmacSHA1Encrypt(ypr, tmpZZ);

        // Each output key is twice the hash length and interleaves bytes, with kme reading kk[0],
        // ume[0], kk[1], ume[1] and so on; the loop needs both HMAC outputs to be at least as long
        // as kk.
        kme = new byte[kk.length << 1];
        kpr = new byte[kk.length << 1];

        int j = 0;
        for (int i = 0; i < kk.length; i++) {
            kme[j] = kk[i];
            kpr[j] = kk[i];
            j++;
            kme[j] = ume[i];
            kpr[j] = upr[i];
            j++;
        }
        // Index 0 is the client key and index 1 the server key; results come back only through
        // this array.
        return new byte[][]{kme, kpr};
    }

    /**
     * Modulus for every modPow here and the upper bound of the peer key range check.
     */
    private static final BigInteger _p = new BigInteger(
    		"0DCF93A0B883972EC0E19989AC5A2CE310E1D37717E8D9571BB7623731866E61EF75A2E27898B057F9891C2E27A639C3F29B60814581CD3B2CA3986D2683705577D45C2E7E52DC81C7A171876E5CEA74B1448BFDFAF18828EFD2519F14E45E3826634AF1949E5B535CC829A483B8A76223E5D490A257F05BDFF16F2FB22C583AB",
    		16);
    private static final BigInteger _g = new BigInteger("2", 10);

    //Key默认1024
    public static final int SizeInBit = 1024;

    //Key默认128
    public static final int SizeInByte = SizeInBit >> 3;

    
    /**
     * Builds a key pair from a fixed private key, prints the public key and the exponent in
     * decimal, then derives and prints both keys against a fixed peer key.
     */
    public static void main(String[] args) throws Exception {
    	//Builds the client key pair from a fixed private key.
        DHKey client = new DHKey(StringTool.hexToBinary("0101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101", 128));

        System.out.println("PublicKey:" + StringTool.binaryToHex(client.getPublicKey()));
        
        BigInteger bi = new BigInteger(client.getPrivateKey());
        
        System.out.println("PrivateKey 10radix:" + bi.toString(10));
        byte[] kme = null;
        byte[] kpr = null;
        //The client computes its keys from the public key provided by the server.
        byte[][] result = client.Compute(StringTool.binaryToHexReversed(StringTool.hexToBinary("7900986AC4EA83C422CE0CB15035AFB32DE02D8D5E46699CFC61410B602686D58C0EF38E252384F7EDC55788C3A890F9B3DB70D3BBAAF734CCC672DB2FDB15F0D5FBC30458CDE8D2E760E3854A422D67A0722FE7B11BDAEA6BE0B7496FCBFA0EE2787A347657B62F2F29C380A4BC698547C000A3676E6FFA1A194A3386014B3F", 128)), kme, kpr);
        System.out.println(StringTool.binaryToHex(result[0]));
        System.out.println(StringTool.binaryToHex(result[1]));
    }
}
