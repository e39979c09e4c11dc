/*
 * Creates a new user object; Config supplies one that builds the configured user class.
 */
package kraken.common;

public interface IUserFactory {
	public Object createUser();
}
