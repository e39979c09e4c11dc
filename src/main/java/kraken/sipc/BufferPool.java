/*
 * Shares a synchronized stock of 100 KiB Netty heap buffers: 100 are filled at class load, getOne
 * falls back to a fresh buffer when the stock is empty, and releaseOne drops returned buffers once
 * 100 are held.
 */
package kraken.sipc;

import java.util.LinkedList;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

class BufferPool {

	private static LinkedList<ChannelBuffer> pool = new LinkedList<ChannelBuffer>();

	static {
		for (int i = 0; i < 100; i++) {
			pool.addLast(ChannelBuffers.buffer(100 * 1024));// 100k per buffer
		}
	}

	public synchronized static ChannelBuffer getOne() {
		ChannelBuffer tmp = pool.poll();
		if (tmp == null) {
			return ChannelBuffers.buffer(100 * 1024);
		}
		return tmp;
	}

	public synchronized static void releaseOne(ChannelBuffer buffer) {
		if (pool.size() >= 100)
			return;
		pool.addLast(buffer);
	}
}
