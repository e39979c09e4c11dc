/*
 * Accumulates characters into one token, skipping leading whitespace, counting trailing whitespace
 * so it can be cut off, and folding case per StringCacheOption. fetchString settles the token and
 * clears the buffer, after which append throws until unsettle is called.
 */
package kraken.sipc.util;

public final class StringCache {

    private StringCacheOption option;
    private String            settle;
    private StringBuilder     cache;
    private boolean           begin;
    /**
     * Count of whitespace characters since the last non-whitespace one; getLength, fetchString and
     * toString exclude them, so appending " ab  " yields "ab" with length 2 while inner spaces
     * stay.
     */
    private int               whites;

    public int getLength() {
        return cache.length() - whites;
    }

    public StringCache() {
        this(StringCacheOption.Unchange);
    }

    public StringCache(StringCacheOption option) {
        this.option = option;
        this.settle = null;
        this.cache = new StringBuilder();
        this.begin = true;
        this.whites = 0;
    }

    public void unsettle() {
        settle = null;
    }

    public void append(char c) {
        if (settle != null) {
            throw new IllegalStateException("StringCache has been settled");
        }

        if (Character.isWhitespace(c)) {
            if (!begin) {
                cache.append(c);
                ++whites;
            }
        } else {
            switch (option) {
            case Lowercase:
                cache.append(Character.toLowerCase(c));
                break;

            case Uppercase:
                cache.append(Character.toUpperCase(c));
                break;

            default:
                cache.append(c);
                break;
            }

            begin = false;
            whites = 0;
        }
    }

    public String fetchString() {
        return fetchString((char)0);
    }

    public String fetchString(char c) {
        if (settle != null) {
            return settle;
        }

        int s = 0, e = cache.length() - whites;
        // Removes one c from each end when both ends equal c and the token has at least two chars,
        // e.g. c = '"' turns "ab" with its quotes into ab.
        if (e > 1 && cache.charAt(s) == c && cache.charAt(e - 1) == c) {
            ++s;
            --e;
        }

        settle = s < e ? cache.substring(s, e) : "";
        cache.setLength(0);
        begin = true;
        whites = 0;

        return settle;
    }

    @Override
    public String toString() {
        return settle != null ? settle : cache.substring(0, cache.length() - whites);
    }

}
