package kraken.sipc.header;

import java.io.Serializable;

import javax.management.OperationsException;

import kraken.sipc.constant.SipcHeaderName;
import kraken.sipc.util.StackUtility;

/**
 * The Authorization header. Its parameters are kept in getParameters().
 */
public class SipcAuthorizationHeader extends SipcAuthHeader implements Serializable
{
	/**
	 * Get the algorithm parameter.
	 * @return To string
	 */
    public String getAlgorithm()
    {
        return getValue(ParamAlgorithm);
    }

    /**
     * Set the algorithm parameter.
     * @param value Algorithm value.
     */
    public void setAlgorithm(String value)
    {
        // Null is stored as an empty parameter, not removed. The value is interned so that
        // repeated algorithm names share one instance.
        setValue(ParamAlgorithm, StackUtility.internStr((value == null) ? "" : value));
    }

    /**
     * Get the response parameter.
     * @return To string
     */
    public String getResponse()
    {
        return getValue(ParamResponse);
    }

    /**
     * Set the response parameter.
     * @param value Response value.
     */
    public void setResponse(String value)
    {
        // As with every setter here, null becomes "", so the parameter is present but empty.
        setValue(ParamResponse, (value == null) ? "" : value);
    }

    /**
     * Get the cnonce parameter.
     * @return To string
     */
    public String getCNonce()
    {
        return getValue(ParamCNonce);
    }

    /**
     * Set the cnonce parameter.
     * @param value Cnonce value.
     */
    public void setCNonce(String value)
    {
        setValue(ParamCNonce, (value == null) ? "" : value);
    }

    /**
     * Get the salt parameter.
     * @return To string
     */
    public String getSalt()
    {
        return getValue(ParamSalt);
    }

    /**
     * Set the salt parameter.
     * @param value Salt value.
     */
    public void setSalt(String value)
    {
        setValue(ParamSalt, (value == null) ? "" : value);
    }

    /**
     * Get the ssic parameter.
     * @return  To string
     */
    public String getSSIC()
    {
        return getValue(ParamSSIC);
    }

    /**
     * Set the ssic parameter.
     * @param value Ssic value.
     */
    public void setSSIC(String value)
    {
        setValue(ParamSSIC, (value == null) ? "" : value);
    }
    
    /**
     * Get the address parameter.
     * @return To string
     */
    public String getAddress()
    {
        return getValue(ParamAddress);
    }

    /**
     * Set the address parameter.
     * @param value Address value.
     */
    public void setAddress(String value)
    {
        // The address is interned like the algorithm, since the same address tends to repeat.
        setValue(ParamAddress, StackUtility.internStr((value == null) ? "" : value));
    }
    
    public String getCredential()
    {
        return getValue(ParamCredential);
    }

    public void setCredential(String value)
    {
        setValue(ParamCredential, (value == null) ? "" : value);
    }
    
    public String getAuth()
    {
        return getValue(ParamAuth);
    }

    public void setAuth(String value)
    {
        setValue(ParamAuth, (value == null) ? "" : value);
    }
    
    public String getChid()
    {
        return getValue(ParamChid);
    }

    public void setChid(String value)
    {
        setValue(ParamChid, (value == null) ? "" : value);
    }

    /**
     * Builds the header from raw header text rather than from separate fields.
     */
    protected SipcAuthorizationHeader(String headerValue)
    {
        super(SipcHeaderName.Authorization, headerValue);
    }

    /**
     * Declares OperationsException, so callers must catch or declare it even though this body
     * never throws it.
     */
    public SipcAuthorizationHeader() throws OperationsException
    {
        super(SipcHeaderName.Authorization);
    }
    
    /**
     * Construct from method-name and auth.
     * @param methodName To create
     * @param auth To create
     */
    public SipcAuthorizationHeader(String methodName, String auth)
    {
        super(SipcHeaderName.Authorization);
        this.setValueThrough(StackUtility.internStr(methodName));
        // The auth parameter is only added when it is non-empty. Null or "" leaves it absent,
        // unlike setAuth, which stores "".
        if(auth != null &&auth.length() !=0)
        	this.getParameters().put(ParamAuth, auth);
    }
    
    public SipcAuthorizationHeader(String methodName, String address, String credential)
    {
    	super(SipcHeaderName.Authorization);
        this.setValueThrough(StackUtility.internStr(methodName));
        // Each of address and credential is skipped when null or empty, so either one may be
        // absent from the parameters.
        if(address !=null && address.length()!=0)
        	this.getParameters().put(ParamAddress, StackUtility.internStr(address));
        if(credential !=null && credential.length()!=0)
        	this.getParameters().put(ParamCredential, credential);
    }
    
    private static final String ParamAlgorithm = "algorithm";
    private static final String ParamResponse = "response";
    private static final String ParamCNonce = "cnonce";
    private static final String ParamSalt = "salt";
    private static final String ParamSSIC = "ssic";
    private static final String ParamAddress = "address";
    private static final String ParamCredential = "credential";
    private static final String ParamAuth = "auth";
    private static final String ParamChid = "chid";
    
    private static final long serialVersionUID = 1L;
}
