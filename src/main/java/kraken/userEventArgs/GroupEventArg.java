/*
 * Event argument for group events, keyed by a group URI and a state object. Every other
 * constructor chains to the two-argument one, then adds a user index, a request, or a request with
 * its multiplayer dialog; unset fields stay null.
 */
package kraken.userEventArgs;

import kraken.behaviors.MultiplayerDialog;
import kraken.common.EventArg;
import kraken.userdata.UserIndex;

public class GroupEventArg extends EventArg
{
    public String groupUri;
    public UserIndex usr;
    public Object stateObject;
    public Object request;
    public MultiplayerDialog dialog;
    public GroupEventArg(String groupUri, Object state)
    {
    	this.groupUri = groupUri;
        this.stateObject = state;
    }

    /**
     * A UserIndex argument picks this overload over the Object-request one, since Java chooses the
     * more specific parameter type.
     */
    public GroupEventArg(String groupUri, Object state, UserIndex usr)
    {
    	this(groupUri, state);
        this.usr = usr;
    }
    
    public GroupEventArg(String groupUri, Object state, Object request)
    {
    	this(groupUri, state);
        this.request = request;
    }
    public GroupEventArg(String groupUri, Object state, Object request,MultiplayerDialog mdialog)
    {
    	this(groupUri, state);
        this.request = request;
        this.dialog = mdialog;
    }
}
