// Stand-in for the RPC server that kraken's RPC behaviours call, which can't be had here. It answers
// each request with the same sequence: OK and the result of the handler registered for
// service.method, or a failure code with the exception as body. It comes with one handler,
// EchoService.echo, which answers "echo:" and the argument.
//   java -cp target/kraken.jar rpcserver.RpcStubServer [host [port]]   (127.0.0.1 7000 by default)
package rpcserver;

import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;

import com.feinno.rpc.channel.RpcBody;
import com.feinno.rpc.channel.RpcRequest;
import com.feinno.rpc.channel.RpcResponse;
import com.feinno.rpc.channel.RpcReturnCode;
import com.feinno.rpc.channel.tcp.RpcTcpMessageDecoder;
import com.feinno.rpc.channel.tcp.RpcTcpMessageEncoder;

public class RpcStubServer {

	/**
	 * One service method: it computes its answer from the argument.
	 */
	public interface Handler {
		Object handle(Object arg) throws Exception;
	}

	private final ConcurrentHashMap<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
	private final ChannelGroup channels = new DefaultChannelGroup("rpc-stub");
	private ServerBootstrap bootstrap;

	public RpcStubServer() {
		register("EchoService", "echo", arg -> "echo:" + arg);
	}

	public void register(String service, String method, Handler handler) {
		handlers.put(service + "." + method, handler);
	}

	/**
	 * Returns the port it listens on; port 0 takes a free one.
	 */
	public int start(String host, int port) {
		bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(Executors.newCachedThreadPool(),
				Executors.newCachedThreadPool()));
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			public ChannelPipeline getPipeline() {
				return Channels.pipeline(new RpcTcpMessageDecoder(1 << 20), new RpcTcpMessageEncoder(),
						new RequestHandler());
			}
		});
		Channel server = bootstrap.bind(new InetSocketAddress(host, port));
		channels.add(server);
		return ((InetSocketAddress) server.getLocalAddress()).getPort();
	}

	/**
	 * Closes the listening channel and every connection.
	 */
	public void stop() {
		channels.close().awaitUninterruptibly();
		bootstrap.releaseExternalResources();
	}

	RpcResponse answer(RpcRequest req) {
		int seq = req.getHeader().getSequence();
		String name = req.getHeader().getToService() + "." + req.getHeader().getToMethod();
		Handler handler = handlers.get(name);
		if (handler == null)
			return new RpcResponse(seq, RpcReturnCode.MethodNotFound, new RpcBody(new NoSuchMethodException(name), true));
		try {
			Object result = handler.handle(req.getBody() == null ? null : req.getBody().decode(Object.class));
			return new RpcResponse(seq, RpcReturnCode.OK, result == null ? null : new RpcBody(result, false));
		} catch (Exception e) {
			return new RpcResponse(seq, RpcReturnCode.ServerFailed, new RpcBody(e, true));
		}
	}

	class RequestHandler extends SimpleChannelUpstreamHandler {
		@Override
		public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e) {
			channels.add(e.getChannel());
		}

		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
			e.getChannel().write(answer((RpcRequest) e.getMessage()));
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
			System.err.println("rpc stub server: " + e.getCause());
			e.getChannel().close();
		}
	}

	public static void main(String[] args) {
		String host = args.length > 0 ? args[0] : "127.0.0.1";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 7000;
		System.out.println("rpc stub server on " + host + ":" + new RpcStubServer().start(host, port));
	}
}
