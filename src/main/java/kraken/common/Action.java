/*
 * Callback that takes one argument of type T and returns nothing.
 */
package kraken.common;

public interface Action<T>
{
    void run(T t);
}
