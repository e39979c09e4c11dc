// Stand-in for the com.feinno utility library, which no registry serves: a callback taking one value.
package com.feinno.util;

public interface Action<T> {
	void run(T t);
}
