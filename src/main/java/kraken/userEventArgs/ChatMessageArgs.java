/*
 * Event argument that carries one chat message string in a public field.
 */
package kraken.userEventArgs;

import kraken.common.EventArg;

public class ChatMessageArgs extends EventArg
{
    public String message;

    public ChatMessageArgs(String msg)
    {
        message = msg;
    }
}
