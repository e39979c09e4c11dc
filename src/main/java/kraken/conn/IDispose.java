/*
 * Releases resources an object holds, as HttpTransfer does by closing its pooled connections.
 */
package kraken.conn;

public interface IDispose {
	public void dispose();
}
