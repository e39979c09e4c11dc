/*
 * Base for authentication headers. The header value holds the auth method, which getAuthMethod
 * returns. The default constructor names the header Authorization, and the others let subclasses
 * choose the name.
 */
package kraken.sipc.header;

import java.io.Serializable;

import kraken.sipc.constant.SipcHeaderName;

/**
 * The base class for all SIP authentication headers.
 */
public class SipcAuthHeader extends SipcHeader implements Serializable
{
    public String getAuthMethod()
    {
        return getValue();
    }

    protected SipcAuthHeader()
    {
        super(SipcHeaderName.Authorization);
    }

    protected SipcAuthHeader(String headerName)
    {
        super(headerName);
    }

    protected SipcAuthHeader(String headerName, String headerValue)
    {
        super(headerName, headerValue);
    }
    
    private static final long serialVersionUID = 1L;
}
