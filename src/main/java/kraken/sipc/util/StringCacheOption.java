/*
 * Selects how StringCache.append treats the case of non-whitespace characters: kept, lowered or
 * raised.
 */
package kraken.sipc.util;

public enum StringCacheOption {

    Unchange,
    Lowercase,
    Uppercase;

}
