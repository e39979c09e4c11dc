/*
 * Holds a SIP-style URI as display name, scheme, user, host, port and parameters, and converts
 * between that and text. Parsing runs through feedIn, which moves the FeedingState through the
 * FeedingStage order and stores each finished token into a field, then feedEn, which flushes the
 * last token and drops the state; the String constructor does both. getValue, getUserAtHost,
 * getHostAddress and toString rebuild text from the fields, passing parts through ProtocolEncoder.
 */
package kraken.sipc.util;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * SIP URI 实现
 */
public class SipUri implements Serializable {

    private static final long serialVersionUID = 1L;

    private String              friendlyName = "";
    private String              protocol = "";
    private boolean             slash = false;
    private String              user = "";
    private String              host = "";
    private int                 port;
    private Hashtable<String, String> parameters = new Hashtable<>();
    /**
     * Parse state made by the no-arg constructor and set to null by feedEn; being transient, it is
     * not serialized.
     */
    private transient FeedingState state;

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String name) {
        if (name == null) {
            name = "";
        }

        this.friendlyName = name;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String name) {
        if (name == null) {
            name = "";
        }

        this.protocol = name;
    }

    public boolean getSlash() {
        return slash;
    }

    public void setSlash(boolean b) {
        slash = b;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        if (host == null) {
            host = "";
        }

        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Builds scheme:[//]user@host:port from whichever parts are set, e.g. protocol sip, user 123,
     * host h, port 5060 gives sip:123@h:5060; parameters are not included.
     */
    public String getValue() {
        StringBuilder builder = new StringBuilder();
        if (protocol.length() > 0) {
            builder.append(protocol);
            builder.append(':');
            if (slash) {
                builder.append("//");
            }
        }

        if (user.length() > 0 && host.length() > 0) {
            builder.append(ProtocolEncoder.encode(user));
            builder.append('@');
            builder.append(ProtocolEncoder.encode(host));
        } else if (user.length() > 0) {
            builder.append(ProtocolEncoder.encode(user));
        } else if (host.length() > 0) {
            builder.append(ProtocolEncoder.encode(host));
        }

        // A port of 0 counts as unset and is left out.
        if (port != 0) {
            builder.append(':');
            builder.append(String.valueOf(port));
        }

        return builder.toString();
    }

    public String getParameter(String name) {
        String value = null;
        if (parameters != null) {
            value = parameters.get(name);
        }

        return value;
    }

    public Hashtable<String, String> getParameters() {
        if (parameters == null) {
            parameters = new Hashtable<>();
        }

        return parameters;
    }
    
    public String getUserAtHost(){
    	if(host.equals(""))
    		return user;
    	else{
    		if(user.equals(""))
    		    return host;
    		else
    		    return user + "@" + host;
    	}
    }
    
    public String getHostAddress(){
    	if(protocol != null && !protocol.equals("")){
    		if(port == 0)
    			return protocol +(slash ?"://" : ":")+ host;
    		else
    			return protocol + (slash ?"://" : ":") +  host + ":" + port;
    	}else{
    		if(port == 0)
    			return host;
    		else
    			return host + ":" + port;	
    	}
    }
    
    public SipUri() {
        state = new FeedingState();
    }

    public SipUri(String uri) {
        this();

        for (int i = 0; i < uri.length(); i++) {
            feedIn(uri.charAt(i));
        }

        feedEn();
    }

    public SipUri(String protocol, String user, String host) {
        this.protocol = protocol;
        this.user = user;
        this.host = host;
    }

    public SipUri(String protocol, String user, String host, int port) {
        this(protocol, user, host);
        this.port = port;
    }

    public SipUri(String friendlyName, String protocol, String user, String host, int port) {
        this(protocol, user, host, port);
        this.friendlyName = friendlyName;
    }

    /**
     * Copies the entries of params into a new table, so later changes to the params table do not
     * reach this object.
     */
    public SipUri(String friendlyName, String protocol, String user, String host, int port, Hashtable<String, String> params) {
        this(friendlyName, protocol, user, host, port);
        if (params != null) {
            parameters = new Hashtable<>(parameters.size());
            for (String name : params.keySet()) {
                parameters.put(name, params.get(name));
            }
        }
    }

    /**
     * Consumes one character for the current stage. In FriendlyName, '"' toggles quoting, spaces
     * and tabs are kept only inside quotes, and '<' ends the display name; Dott records a '.',
     * which feedInProtocol and feedEn use to tell a scheme, user or host apart.
     */
    public void feedIn(char c) {

        switch (state.Stage) {
        case FriendlyName:
            if (c == '"') {
                state.Quot = !state.Quot;
            } else if (c == ' ' || c == '\t') {
                if (state.Quot) {
                    state.Content.append(c);
                }
            } else if (c == '<') {
                // Each fetchString settles the cache, and a settled cache throws on append, so
                // unsettle must follow before the next token is collected.
                this.friendlyName = state.Content.fetchString();
                state.Content.unsettle();
                state.Alla = true;
                state.Dott = false;

                state.Stage = FeedingStage.Protocol;
            } else if (c == ':' || c == '@' || c == ';') {
                state.Stage = FeedingStage.Protocol;
                feedInProtocol(c);
            } else {
                if (!state.Quot) {
                    if (c == '.') {
                        state.Alla = false;
                        state.Dott = true;
                    } else if (!Character.isLetter(c) && !Character.isWhitespace(c)) {
                        state.Alla = false;
                    }
                }

                state.Content.append(c);
            }
            break;

        case Protocol:
            feedInProtocol(c);
            break;

        case User:
            if (c == '@') {
                this.user = state.Content.fetchString();
                state.Content.unsettle();

                state.Stage = FeedingStage.Host;
            } else if (c == ';' || c == '>') {
                this.user = state.Content.fetchString();
                state.Content.unsettle();

                state.Stage = FeedingStage.ParameterName;
            } else if (c == '.') {
                state.Content.append(c);
                state.Stage = FeedingStage.Host;
            } else if (c == ':') {
                // A ':' here means the token was a host followed by a port, e.g. sip:h:5060 gives
                // host h and port 5060.
                this.host = state.Content.fetchString();
                state.Content.unsettle();

                state.Stage = FeedingStage.Port;
            } else {
                state.Content.append(c);
            }
            break;

        case Host:
            if (c == ':') {
                this.host = state.Content.fetchString();
                state.Content.unsettle();

                state.Stage = FeedingStage.Port;
            } else if (c == ';' || c == '>') {
                this.host = state.Content.fetchString();
                state.Content.unsettle();

                state.Stage = FeedingStage.ParameterName;
            } else {
                state.Content.append(c);
            }
            break;

        case Port:
            if (c == ';' || c == '>') {
                this.port = state.Port;

                state.Stage = FeedingStage.ParameterName;
            } else if (!Character.isWhitespace(c)) {
                // Accumulates the port in decimal, e.g. 5, 0, 6, 0 gives 5060; whitespace is
                // skipped.
                state.Port *= 10;
                state.Port += c - '0';
            }
            break;

        case ParameterName:
            if (c == '=') {
                state.PName = state.Content.fetchString();
                state.Content.unsettle();

                state.Stage = FeedingStage.ParameterValue;
            } else if (c == ';' || c == '>') {
                String pname = state.Content.fetchString();
                state.Content.unsettle();

                // A name without '=' is stored with an empty value; empty names, as between ';;',
                // are skipped.
                if (pname != null && pname.length() != 0) {
                    parameters.put(pname, "");
                }
            } else {
                state.Content.append(c);
            }
            break;

        case ParameterValue:
            if (c == ';' || c == '>') {
                String pvalue = state.Content.fetchString();
                state.Content.unsettle();

                if (state.PName != null && state.PName.length() != 0) {
                    parameters.put(state.PName, pvalue);
                    state.PName = "";
                }

                state.Stage = FeedingStage.ParameterName;
            } else {
                state.Content.append(c);
            }
            break;

        default:
            throw new IllegalStateException("invalid feeding stage: " + state.Stage);
        }
    }

    /**
     * Decides what the token before a separator is. Before ':', a letters-only token of at most
     * five chars is the scheme (sip:...), otherwise it is a host followed by a port
     * (host.com:5060, or abcdefg:1 by length).
     */
    private void feedInProtocol(char c) {
        if (c == ':') {
            if (!state.Alla || state.Content.getLength() > 5) {
                this.host = state.Content.fetchString();
                state.Content.unsettle();

                state.Stage = FeedingStage.Port;
            } else {
                this.protocol = state.Content.fetchString();
                state.Content.unsettle();

                state.Stage = FeedingStage.User;
            }
        } else if (c == '@') {
            this.user = state.Content.fetchString();
            state.Content.unsettle();

            state.Stage = FeedingStage.Host;
        } else if (c == ';' || c == '>') {
            // With neither ':' nor '@' seen, a token containing '.' is a host and any other is a
            // user.
            if (state.Dott) {
                this.host = state.Content.fetchString();
            } else {
                this.user = state.Content.fetchString();
            }
            state.Content.unsettle();

            state.Stage = FeedingStage.ParameterName;
        } else {
            if (!Character.isLetter(c) && !Character.isWhitespace(c)) {
                state.Alla = false;
                if (c == '.') {
                    state.Dott = true;
                }
            }

            state.Content.append(c);
        }
    }

    /**
     * Flushes the unfinished token into its field once input is done, using the same Dott rule for
     * a bare token (a.b becomes host, 123 becomes user), then releases the parse state.
     */
    public void feedEn() {
        switch (state.Stage) {
        case FriendlyName:
        case Protocol:
        case User:
            if (state.Dott) {
                this.host = state.Content.fetchString();
            } else {
                this.user = state.Content.fetchString();
            }
            break;

        case Host:
            this.host = state.Content.fetchString();
            break;

        case Port:
            this.port = state.Port;
            break;

        case ParameterName:
            // getLength excludes trailing whitespace, so a whitespace-only or already-flushed name
            // adds nothing.
            if (state.Content.getLength() > 0) {
                String pname = state.Content.fetchString();
                parameters.put(pname, "");
            }
            break;

        case ParameterValue:
            if (state.PName != null && state.PName.length() != 0) {
                parameters.put(state.PName, state.Content.fetchString());
            }
            break;

        default:
            throw new IllegalStateException("invalid feeding stage: " + state.Stage);
        }

        // A leading "//" left on user or host is moved into the slash flag, e.g. a user of //h
        // becomes h with slash true.
        if (user.startsWith("//")) {
            slash = true;
            user = user.substring(2);
        } else if (host.startsWith("//")) {
            slash = true;
            host = host.substring(2);
        }

        // After this, feedIn and feedEn must not be called again, since both read state.
        state = null;
    }

    @Override
    public String toString() {
        // Starts the flag false, so angle brackets appear only when a display name exists.
        boolean[] nameAddrSpec = new boolean[1];
        return toString(nameAddrSpec, null);
    }

    /**
     * nameAddrSpec is an in/out flag: passing true forces angle brackets, and a display name sets
     * it to true so the caller can see brackets were used; a non-empty tag goes inside them as
     * ;tag=.
     */
    public String toString(boolean[] nameAddrSpec, String tag) {
        StringBuilder builder = new StringBuilder();
        if (friendlyName.length() > 0) {
            nameAddrSpec[0] = true;

            String name = ProtocolEncoder.encode(friendlyName);
            // Quoted only when it has a space or tab, since the parser drops those outside quotes.
            boolean quot = name.contains(" ") || name.contains("\t");

            if (quot) {
                builder.append('"');
            }
            builder.append(name);
            if (quot) {
                builder.append('"');
            }

            builder.append(" <");
        } else if (nameAddrSpec[0]) {
            builder.append('<');
        }

        builder.append(getValue());

        if (parameters != null) {
            // Hashtable key order is unspecified, so parameter order in the output may differ from
            // the parsed input.
            for (String name : parameters.keySet()) {
                builder.append(';');
                builder.append(ProtocolEncoder.encode(name));

                String val = parameters.get(name);
                if (val != null && val.length() != 0) {
                    builder.append('=');
                    builder.append(ProtocolEncoder.encode(val));
                }
            }
        }

        if (tag != null && tag.length() != 0) {
            builder.append(";tag=");
            builder.append(tag);
        }

        if (nameAddrSpec[0]) {
            builder.append('>');
        }

        return builder.toString();
    }

    private enum FeedingStage {
        FriendlyName, Protocol, User, Host, Port, ParameterName, ParameterValue
    }

    private final class FeedingState {
        public FeedingStage Stage;
        /**
         * Dott records a '.' in the current token, Quot whether reading is inside a display-name
         * quote, and Alla starts true and is cleared by any character that is neither a letter nor
         * whitespace.
         */
        public boolean      Alla, Dott, Quot;
        public int          Port;
        public String       PName;
        public StringCache  Content;

        public FeedingState() {
            // init default state

            Stage = FeedingStage.FriendlyName;

            Alla = true;
            Dott = false;
            Quot = false;

            Port = 0;
            PName = null;
            Content = new StringCache();
        }
    }
}
