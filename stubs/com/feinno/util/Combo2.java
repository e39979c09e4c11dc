// Stand-in for the com.feinno utility library, which no registry serves: a pair of two values.
package com.feinno.util;

public class Combo2<T1, T2> {
	private T1 v1;
	private T2 v2;

	public Combo2(T1 v1, T2 v2) {
		this.v1 = v1;
		this.v2 = v2;
	}

	public T1 getV1() {
		return v1;
	}

	public T2 getV2() {
		return v2;
	}
}
