// Stand-in for the com.feinno RPC library, which no registry serves: a message body, held as the
// Java-serialized bytes of its value.
package com.feinno.rpc.channel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class RpcBody {
	private byte[] bytes;

	/**
	 * The flag is taken for the callers' form and not used here.
	 */
	public RpcBody(Object value, boolean flag) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(value);
			oos.close();
			bytes = out.toByteArray();
		} catch (IOException e) {
			throw new IllegalArgumentException("value can't be serialized: " + value, e);
		}
	}

	public RpcBody(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}

	/**
	 * Throws IOException when the bytes hold no value of that class.
	 */
	public <T> T decode(Class<T> clazz) throws IOException {
		Object value;
		try {
			value = new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
		if (value != null && !clazz.isInstance(value))
			throw new IOException("body holds " + value.getClass().getName() + ", not " + clazz.getName());
		return clazz.cast(value);
	}
}
