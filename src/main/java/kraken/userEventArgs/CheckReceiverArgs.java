/*
 * Event argument that wraps the caller's linked list of items to check, stored as given.
 */
package kraken.userEventArgs;

import java.util.LinkedList;

import kraken.common.EventArg;

public class CheckReceiverArgs<T> extends EventArg
{
    public LinkedList<T> checkLis;

    public CheckReceiverArgs(LinkedList<T> checkLis)
    {
        this.checkLis = checkLis;
    }
}
