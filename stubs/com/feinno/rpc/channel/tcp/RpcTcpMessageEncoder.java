// Stand-in for the com.feinno RPC library, which no registry serves: writes an RpcRequest or
// RpcResponse as one frame, a 4-byte length and then the message's fields.
package com.feinno.rpc.channel.tcp;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

import com.feinno.rpc.channel.RpcBody;
import com.feinno.rpc.channel.RpcRequest;
import com.feinno.rpc.channel.RpcRequestHeader;
import com.feinno.rpc.channel.RpcResponse;

public class RpcTcpMessageEncoder extends OneToOneEncoder {

	@Override
	protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
		if (!(msg instanceof RpcRequest) && !(msg instanceof RpcResponse))
			return msg;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0);
		if (msg instanceof RpcRequest) {
			RpcRequest req = (RpcRequest) msg;
			RpcRequestHeader h = req.getHeader();
			out.writeByte(0);
			out.writeInt(h.getSequence());
			writeString(out, h.getFromComputer());
			writeString(out, h.getFromService());
			writeString(out, h.getContextUri());
			writeString(out, h.getToService());
			writeString(out, h.getToMethod());
			writeBody(out, req.getBody());
			out.writeInt(req.getExtensions().size());
			for (Map.Entry<Integer, RpcBody> e : req.getExtensions().entrySet()) {
				out.writeInt(e.getKey());
				writeBody(out, e.getValue());
			}
		} else {
			RpcResponse rsp = (RpcResponse) msg;
			out.writeByte(1);
			out.writeInt(rsp.getHeader().getSequence());
			out.writeUTF(rsp.getReturnCode().name());
			writeBody(out, rsp.getBody());
		}
		ChannelBuffer frame = ChannelBuffers.wrappedBuffer(bytes.toByteArray());
		frame.setInt(0, frame.readableBytes() - 4);
		return frame;
	}

	private static void writeString(DataOutputStream out, String s) throws IOException {
		out.writeBoolean(s != null);
		if (s != null)
			out.writeUTF(s);
	}

	private static void writeBody(DataOutputStream out, RpcBody body) throws IOException {
		if (body == null) {
			out.writeInt(-1);
			return;
		}
		out.writeInt(body.getBytes().length);
		out.write(body.getBytes());
	}
}
