/*
 * Event argument holding the text of a meeting notice.
 */
package kraken.userEventArgs;

import kraken.common.EventArg;

public class MeetingEventArg extends EventArg
{
    public String meetingContent;

    public MeetingEventArg(String content)
    {
        meetingContent = content;
    }
}
