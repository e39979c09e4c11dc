/*
 * WWW-Authenticate header whose value is the authentication method, with algorithm, nonce, auth
 * and chid as named parameters. Each getter and setter pair reads or writes one parameter by its
 * name through getValue and setValue. The method/algorithm/nonce constructors set the method as
 * the value and add only the parameters that are non-empty.
 */
package kraken.sipc.header;

import java.io.Serializable;

import javax.management.OperationsException;

import kraken.sipc.constant.SipcHeaderName;
import kraken.sipc.util.StackUtility;

/**
* WWWAuthenticate 标记头 W
*/
public class SipcWWWAuthenticateHeader extends SipcAuthHeader implements Serializable
{
	private static final long serialVersionUID = 1L;


	private static final String ParamAlgorithm = "algorithm";

	public String getAlgorithm()
	{
		return getValue(ParamAlgorithm);
	}

	public void setAlgorithm(String value)
	{
		// Null becomes an empty string, and the algorithm text is interned like the method.
		setValue(ParamAlgorithm, StackUtility.internStr(value == null ? "" : value));
	}


	private static final String ParamNonce = "nonce";

	public String getNonce()
	{
		return getValue(ParamNonce);
	}

	public void setNonce(String value)
	{
		// Null is stored as an empty string rather than removing the parameter.
		setValue(ParamNonce, value == null ? "" : value);
	}


	private static final String ParamAuth = "auth";

	public String getAuth()
	{
		return getValue(ParamAuth);
	}

	public void setAuth(String value)
	{
		setValue(ParamAuth, value == null ? "" : value);
	}


	private static final String ParamChid = "chid";

	public String getChid()
	{
		return getValue(ParamChid);
	}

	public void setChid(String value)
	{
		setValue(ParamChid, value == null ? "" : value);
	}


	public SipcWWWAuthenticateHeader() throws OperationsException
	{
		super(SipcHeaderName.WWWAuthenticate);
	}

	public SipcWWWAuthenticateHeader(String headerValue)
	{
		super(SipcHeaderName.WWWAuthenticate, headerValue);
	}

	public SipcWWWAuthenticateHeader(String method, String algorithm)
	{
		// An empty nonce is passed, so the nonce parameter is not added.
		this(method, algorithm, "");
	}

	public SipcWWWAuthenticateHeader(String method, String algorithm, String nonce)
	{
		super(SipcHeaderName.WWWAuthenticate);

		// The method becomes the header value itself, not a parameter.
		setValueThrough(StackUtility.internStr(method));

		// Null or empty algorithm and nonce are skipped, so such a header carries no blank
		// parameter.
		if ((algorithm != null) && (algorithm.length() != 0)) getParameters().put(ParamAlgorithm, StackUtility.internStr(algorithm));
		if ((nonce != null) && (nonce.length() != 0)) getParameters().put(ParamNonce, nonce);
	}
}
