/*
 * Event argument that hands listeners the queue of incoming multiplayer dialog invitations;
 * getDialogQueue returns the very queue given to the constructor.
 */
package kraken.userEventArgs;

import java.util.concurrent.ConcurrentLinkedQueue;

import kraken.behaviors.MultiplayerDialog;
import kraken.common.EventArg;

public class InviteComingEventArg extends EventArg
{
    private ConcurrentLinkedQueue<MultiplayerDialog> dialogs;

    public InviteComingEventArg(ConcurrentLinkedQueue<MultiplayerDialog> dialogs)
    {
        this.dialogs = dialogs;
    }
    /**
     * Starts as an empty string rather than null.
     */
    public String groupuri = "";

    /// <summary>
    /// 获取邀请集合
    /// </summary>
    /// <returns>邀请集合</returns>
    public ConcurrentLinkedQueue<MultiplayerDialog> getDialogQueue()
    {
        return dialogs;
    }
}
