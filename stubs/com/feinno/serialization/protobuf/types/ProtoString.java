// Stand-in for the com.feinno serialization library, which no registry serves: a string value
// carried in an RpcBody.
package com.feinno.serialization.protobuf.types;

import java.io.Serializable;

public class ProtoString implements Serializable {
	private static final long serialVersionUID = 1L;
	private String value;

	public ProtoString(String value) {
		this.value = value;
	}
}
