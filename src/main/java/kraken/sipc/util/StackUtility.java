package kraken.sipc;

import java.util.HashMap;

public class StackUtility {
    /**
     * Header names whose values may contain commas and must not be split; only the keys matter.
     */
    private final static HashMap<String, String> DontSplitHeader = GetDontSplitHeader();

    private static HashMap<String, String> GetDontSplitHeader() {
        HashMap<String, String> dont = new HashMap<String, String>();
        dont.put("A", null);
        dont.put("D", null);
        dont.put("EP", null);
        dont.put("PE", null);
        dont.put("PA", null);
        dont.put("S", null);
        dont.put("W", null);
        dont.put("DV", null);
        dont.put("F", null);
        dont.put("T", null);
        return dont;
    }

    public static boolean DontSplitHeaderValue(String header) {
        // Null or empty names are always split.
        if (header == null || header.equals(""))
            return false;

        return DontSplitHeader.containsKey(header);
    }
}
