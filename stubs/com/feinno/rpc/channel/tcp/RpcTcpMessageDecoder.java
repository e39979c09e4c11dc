// Stand-in for the com.feinno RPC library, which no registry serves: cuts frames of at most
// maxLength bytes with Netty's length-field decoder and reads back what RpcTcpMessageEncoder wrote.
package com.feinno.rpc.channel.tcp;

import java.io.DataInputStream;
import java.io.IOException;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferInputStream;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;

import com.feinno.rpc.channel.RpcBody;
import com.feinno.rpc.channel.RpcRequest;
import com.feinno.rpc.channel.RpcRequestHeader;
import com.feinno.rpc.channel.RpcResponse;
import com.feinno.rpc.channel.RpcReturnCode;

public class RpcTcpMessageDecoder extends LengthFieldBasedFrameDecoder {

	public RpcTcpMessageDecoder(int maxLength) {
		super(maxLength, 0, 4, 0, 4);
	}

	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception {
		ChannelBuffer frame = (ChannelBuffer) super.decode(ctx, channel, buffer);
		if (frame == null)
			return null;
		DataInputStream in = new DataInputStream(new ChannelBufferInputStream(frame));
		if (in.readByte() == 1) {
			int sequence = in.readInt();
			RpcReturnCode code = RpcReturnCode.valueOf(in.readUTF());
			return new RpcResponse(sequence, code, readBody(in));
		}
		RpcRequest req = new RpcRequest();
		RpcRequestHeader h = req.getHeader();
		h.setSequence(in.readInt());
		h.setFromComputer(readString(in));
		h.setFromService(readString(in));
		h.setContextUri(readString(in));
		h.setToService(readString(in));
		h.setToMethod(readString(in));
		req.setBody(readBody(in));
		for (int n = in.readInt(); n > 0; n--)
			req.putExtension(in.readInt(), readBody(in));
		return req;
	}

	private static String readString(DataInputStream in) throws IOException {
		return in.readBoolean() ? in.readUTF() : null;
	}

	private static RpcBody readBody(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length < 0)
			return null;
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		return new RpcBody(bytes);
	}
}
