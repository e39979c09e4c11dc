/*
 * Event argument carrying a presence state name, set once in the constructor and only read
 * afterwards.
 */
package kraken.userEventArgs;

import kraken.common.EventArg;

public class PresenceChangeEventArg extends EventArg
{
    private String state;

    public PresenceChangeEventArg(String state)
    {
        this.state = state;
    }

    /// <summary>
    /// 获得修改的状态
    /// </summary>
    /// <returns>状态名</returns>
    public String getState()
    {
        return state;
    }
}
