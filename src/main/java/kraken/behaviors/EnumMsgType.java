/*
 * Lists message kinds, each with a display name and an integer code, and keeps static maps from
 * code to name and from code to constant for reverse lookup.
 */
package kraken.behaviors;

import java.util.HashMap;

public enum EnumMsgType
{

    /// <summary>
    /// 双点会话消息
    /// </summary>
    TwoDialog("TwoDialog", 1),
    /// <summary>
    /// 群会话消息
    /// </summary>
    Group("Group", 2),
    /// <summary>
    /// 系统消息
    /// </summary>
    System("System", 3),
    /// <summary>
    ///platform消息
    /// </summary>
    Platform("Platform", 4);

    private EnumMsgType(String name, int value)
    {
        this.name = name;
        this.value = value;
    }
    private String name;
    private int value;

    private static HashMap<Integer, String> internelMap = null;
    private static HashMap<Integer, EnumMsgType> internelEnumMap_value = null;

    /**
     * Enum constants are built before static fields, so the maps can only be filled here; forValue
     * and getName(int) return null for codes outside 1 to 4.
     */
    static
    {
        if (internelMap == null)
        {
            internelMap = new HashMap<Integer, String>();
            internelEnumMap_value = new HashMap<Integer, EnumMsgType>();
        }
        for (EnumMsgType c : EnumMsgType.values())
        {
            internelMap.put(c.intValue(), c.getName());
            internelEnumMap_value.put(c.intValue(), c);
        }
    }

    public static String getName(int index)
    {
        return internelMap.get(index);

    }

    public String getName()
    {
        return name;
    }

    /**
     * Changes only this constant's field; getName(int) still returns the name recorded when the
     * class was loaded.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    public int intValue()
    {
        return value;
    }

    public static EnumMsgType forValue(int value)
    {
        return internelEnumMap_value.get(value);
    }
}
