/*
 * Checked exception for malformed or oversized SIP-C input, carrying only a message.
 */
package kraken.sipc;

public class SipcParseException extends Exception {
    private static final long serialVersionUID = -1110183369472305458L;

    public SipcParseException(String msg) {
        super(msg);
    }
}
