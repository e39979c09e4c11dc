/*
 * Two-value direction marker: Incoming or Outgoing.
 */
package kraken.sipc.util;

public enum SipcDirection {
    Incoming,Outgoing
}
