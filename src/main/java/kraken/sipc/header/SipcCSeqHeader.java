/*
 * Holds a command sequence number and a method name, parsed from characters fed one at a time and
 * written back as "number method". feedValueIn runs a small state machine: it skips leading
 * whitespace, builds the number digit by digit, then collects the method after the first space.
 * feedValueEn ends the feed, maps the method into SIP-C naming and drops the scratch state.
 * Setters rebuild the stored text, and getValue maps the method out to the requested protocol.
 */
package kraken.sipc.header;

import java.io.Serializable;

import kraken.sipc.constant.SipcHeaderName;
import kraken.sipc.util.ProtocolMode;
import kraken.sipc.util.StackUtility;
import kraken.sipc.util.StringCache;
import kraken.sipc.util.StringCacheOption;

/**
 * The Command Sequence (CSeq) header.
 */
public class SipcCSeqHeader extends SipcHeader implements Serializable
{
	/**
     * Get the sequence number.
     * @return To number
     */
    public int getSequenceNumber()
    {
        return seqNum;
    }
    
    /**
     * Set the sequence number.
     * @param seq Sequence number.
     */
    public void setSequenceNumber(int seq)
    {
        seqNum = seq;
        // Rebuilds the stored text from both fields, so it matches the new number.
        setValueThrough();
    }

    /**
     * Get the request method.
     * @return To string
     */
    public String getMethod()
    {
        return method;
    }
    
    /**
     * Set the request method.
     * @param m Method.
     */
    public void setMethod(String m)
    {
        method = StackUtility.internStr((m == null) ? "" : m);
        setValueThrough();
    }
    
    public SipcCSeqHeader()
    {
        super(SipcHeaderName.CSeq);
    }

    /**
     * Construct from sequence number and method.
     * @param number To set
     * @param method To set
     */
    public SipcCSeqHeader(int number, String method)
    {
        super(SipcHeaderName.CSeq, Integer.toString(number));
        this.seqNum = number;
        this.method = method;
    }
    
    public SipcCSeqHeader(String headerValue)
    {
        super(SipcHeaderName.CSeq, headerValue);
    }
    
    @Override
    protected void clearValue()
    {
        // Resets the parsed fields along with the base value, so a later feed starts from zero and
        // an empty method.
        super.clearValue();
        seqNum = 0;
        method = "";
    }
    
    @Override
    protected void feedValueIn(ProtocolMode proto, char c)
    {
        // Scratch state is created on the first character of a feed and lives until feedValueEn.
        if (state == null)
            state = new FeedingState();
            
        switch (state.Stage)
        {
            case SeqNumProbe:
                if (!Character.isWhitespace(c))
                {
                    state.Stage = FeedingStage.SeqNum;
                    // Each non-space character here is read as a decimal digit. For "12 R", '1'
                    // gives 1 and '2' gives 1*10+2=12; the space moves to Method, and 'R' goes
                    // into the cache.
                    seqNum = c - '0';
                }
                break;
                
            case SeqNum:
                if (c == ' ')
                {
                    state.Stage = FeedingStage.Method;
                }
                else
                {
					seqNum *= 10;
					seqNum += c - '0';
                }
                break;
            
            case Method:
                state.Content.append(c);
                break;
            
            default: throw new IllegalStateException("invalid feeding stage: " + state.Stage);
        }
    }
    
    @Override
    protected void feedValueEn(ProtocolMode proto)
    {
        if (state != null)
        {
            switch (state.Stage)
            {
                // A feed that ends before any space keeps the number and leaves method unchanged.
                case SeqNumProbe:
                case SeqNum: break;
                
                case Method:
                    String m = state.Content.fetchString();
                    // The method arrives in the caller's protocol naming and is stored in SIP-C
                    // naming. If the mapping gives nothing, the raw text is kept.
                    method = StackUtility.mapMethodName(m, proto, ProtocolMode.Sipc);
                    if (method == null || method.length() == 0)
                        method = m;
                    break;
                
                default: throw new IllegalStateException("invalid feeding stage: " + state.Stage);
            }
            // Clearing the state makes the next feed begin again at SeqNumProbe.
            state = null;
        }
    }
    
    private void setValueThrough()
    {
        // For number 3 and method "R", the text is "3 R".
        setValueThrough(seqNum + " " + method);
    }
    
    @Override
    protected String getValue(ProtocolMode proto)
    {
        // Maps the stored SIP-C method out to the target protocol, falling back to the stored name
        // when the mapping gives null or empty.
        String m = StackUtility.mapMethodName(method, ProtocolMode.Sipc, proto);
        if (m == null || m.length() == 0)
            m = method;
        return seqNum + " " + m;
    }
    
    private int seqNum;
    private String method;
    
    protected char ParameterBeginChar = Character.MIN_VALUE;
    
    private class FeedingState implements Serializable
    {
        public FeedingStage Stage = FeedingStage.SeqNumProbe;
        public StringCache Content = new StringCache(StringCacheOption.Uppercase);
        private static final long serialVersionUID = 1L;
    }
    /**
     * Transient and rebuilt per feed, so a serialized header carries only seqNum and method.
     */
    private transient FeedingState state;    
    
    private static enum FeedingStage { SeqNumProbe, SeqNum, Method }
    
    private static final long serialVersionUID = -858972919118527761L;
}
