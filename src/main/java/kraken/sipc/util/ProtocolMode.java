/*
 * Names two protocol variants, Sipc and Sip, with no behaviour attached.
 */
package kraken.sipc.util;

public enum ProtocolMode {
	Sipc, Sip
}
