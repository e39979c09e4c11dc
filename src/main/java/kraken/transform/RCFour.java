/*
 * Implements the RC4 stream cipher. The constructor runs the key schedule over a 256-entry
 * permutation and then throws away keystream bytes. transform XORs one byte with the next
 * keystream byte. XOR with the same keystream undoes itself, so the class both encrypts and
 * decrypts when a fresh instance with the same key processes the bytes in the same order. The
 * permutation and both indices advance on every call, so feeding two streams through one instance
 * mixes their keystreams.
 */
package kraken.transform;

import java.nio.charset.Charset;

import kraken.utils.StringTool;

public class RCFour
{
	public byte[] TestKey; 

    private int[] _pmu;
    private int _i;
    private int _j;
    private int _byteMax = 256;

    /**
     * 构造方法
     * @param key 密钥
     */
    public RCFour(byte[] key) {
        TestKey=key;
    	
    	_pmu = new int[_byteMax];
        _i = 0;
        _j = 0;

        for (int i = 0; i < _pmu.length; ++i)
        {
            _pmu[i] = i;
        }
        int j = 0;
        for (int i = 0; i < _pmu.length; ++i)
        {
            // Masking with 0xff makes a negative key byte act as its unsigned value modulo 256; an
            // empty key makes the modulo divide by zero.
            j = (j + _pmu[i] + key[i % key.length]) & 0xff;
            int temp = _pmu[i];
            _pmu[i] = _pmu[j];
            _pmu[j] = temp;
        }
        // discard the first 1024 keystream bytes
        for (int i = 0; i < 1024; ++i)
        {
            // Skipping 1024 bytes means two instances agree only if both began in this
            // constructor.
            transform(0);
        }
    }
    
    /**
     * 修改内容
     * @param k 原内容
     * @return 修改后内容
     */
    public byte transform(int k)
    {
        // Advances i before use, then reduces both indices; a negative byte argument keeps its low
        // eight bits through the XOR and the cast, and transform(0) returns the raw keystream
        // byte.
        _j += _pmu[++_i % _byteMax];
        _j %= _byteMax;
        _i %= _byteMax;
        int temp = _pmu[_i];
        _pmu[_i] = _pmu[_j];
        _pmu[_j] = temp;

        // The sum of the two swapped entries reaches at most 510 before the modulo.
        return (byte)(k ^ _pmu[(_pmu[_i] + _pmu[_j]) % _byteMax]);
    }
    
    /**
     * Decrypts a fixed buffer with one key and prints it as hex and UTF-8, then runs a short
     * buffer under a second key.
     */
    public static void main(String[] args)
    {
	      RCFour rc = new RCFour(StringTool.hexToBinary("C233F764FAEA44BC2F59DEB80F083A293701211AC958988EAC6787E98B092BC9C911D33F7C47645F"));
          byte[] msg = StringTool.hexToBinary("FD7DD9DC398F0A8FBE2F1E9196453FAF018F198F5B92197CC33CCE49AB66738EC2DB50A8771A63A560132641965E61EC879F752092961A5639B2DC8A3A57B47DB21D5005D6DF174C4CF5F7A6E274E27ED4658CAD289CD1DE1ECD58C52BBFF1364B0CFE5D2401B1D441327994BC161718F3B1CE575876FF2E805966B0991E6F306300B2C8AA0E9D42B0182570FF0F4F8FB177322B96234DE4DF74E58FA625C8A0E7896594093809D80D54CC77AA796B4FEE3A7AB9E792531526AE9AF8DF68183A5FFC245531B8E9A49C2BAA5A36C4E9E4AD1CFC6F3B0010B1FE04D4DD85FD7869157403FC34523867DFA87B942EDCCA1CEE0D1C2DEF26B70BA7733B2A1D84522A2ACE65A0B96F89ABD1830DDBC4AC343E395BCEA0FE28AE8CFDD43C2ABD6BD52410000FBE91393403411D61DC8D70F9D70CA96F9A4F9C7C41B0A35A4DF433CB731D50D265DA01131823F767FCA5E0FF53132E06B9F214ABB00D4A4175E60263FCE3708B94BA46B1E6AAE641DBC8CDA380BFC4A4C4979E843F77C660DD857B468A36F65044786DF520B7230512F08DBF99E9CE621EA39690B383CDDC765940604CE43144862F4720008C07F04FD6E4A2E7FFB86162D159A3E3042059A1CEEAF9DF2A600F9D56ED2984967D1E3A751CA831927B029C44B623C5C2764DEDD8F22E4192518A77AA13F52E9AB87D3B11147DB223EC01D3CD3067E66A6175268FF93902A6C2E65FA416E18E0EACF787A361910EFA373B801017C48760A6B515D6CA182A32B9119AA7859AB059064FF8D477B422744A082072F4636DE1C90A391945C1ED9ED6F1804B7BBC2B5BEA2D030EF129A6D12DC65D5999F59201C518FD508FEA3A98FDAFAC167B7E47F636D9DE773535486F47FF5CF795506428CA3211D397D42406DCCBE97549FC6EDEDDE1FF3EB5D36F5A6B40C2FB256CC5F8321526E77629045687DEEC916891B8C84A8706540F5EE567FAD0D4C92D970A7FAC6899C622F5C47A");
	      
	      for (int i = 0; i < msg.length; i++)
	      {
	          msg[i] = rc.transform(msg[i]);
	      }
	      System.out.println(StringTool.binaryToHex(msg));
	      System.out.println(new String(msg,Charset.forName("UTF8")));
	      rc = new RCFour(StringTool.hexToBinary("86666F34C4010241CAB0CE69517502F9457109E967CDBB964BE737D2917D7AF6245E1F3CCE473C6F"));
          byte[] data = StringTool.hexToBinary("CA905F6B8CC777E35967");
          for (int i = 0; i < data.length; i++)
          {
              data[i] = rc.transform(data[i]);
          }
          System.out.println(StringTool.binaryToHex(data));
    }
}
