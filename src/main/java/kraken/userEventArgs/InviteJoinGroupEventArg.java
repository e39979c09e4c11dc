/*
 * Event argument for a group invitation: the group URI, the member list as passed in, and whether
 * members should be online.
 */
package kraken.userEventArgs;

import java.util.ArrayList;

import kraken.common.EventArg;
import kraken.userdata.User;

/// <summary>
/// 群邀请
/// </summary>
public class InviteJoinGroupEventArg extends EventArg
{
    public String groupUri;
    public ArrayList<User> members;
    /**
     * The false default is always overwritten by the constructor.
     */
    public boolean shouldOnline = false;

    public InviteJoinGroupEventArg(String groupUri, ArrayList<User> members, boolean shouldOnline)
    {
        this.groupUri = groupUri;
        this.members = members;
        this.shouldOnline = shouldOnline;
    }
}
