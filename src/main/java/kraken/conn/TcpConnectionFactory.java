/*
 * Holds the single Netty client bootstrap that every TcpConnection connects through. Its NIO
 * channel factory takes boss and worker threads from one cached pool, with as many workers as
 * available processors. Each new channel gets a pipeline holding only a pass-through handler, to
 * which HttpTransfer appends its HTTP handlers after connecting.
 */
package kraken.conn;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.DefaultChannelPipeline;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

public final class TcpConnectionFactory {
	private static ClientBootstrap bootstrap;
	private static ExecutorService ioThreadpool = Executors.newCachedThreadPool();

	static {
		ChannelFactory factory = new NioClientSocketChannelFactory(
				ioThreadpool, ioThreadpool, Runtime.getRuntime()
						.availableProcessors()); 
		bootstrap = new ClientBootstrap(factory);
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			public ChannelPipeline getPipeline() throws Exception {
				DefaultChannelPipeline p = new DefaultChannelPipeline();
				// Only forwards events upstream, so the pipeline is not empty at creation and
				// later handlers can be added once the channel connects.
				p.addFirst("empty", new ChannelUpstreamHandler() {

					@Override
					public void handleUpstream(ChannelHandlerContext ctx,
							ChannelEvent e) throws Exception {
						ctx.sendUpstream(e);
					}

				});
				return p;
			}
		});
		// Disables Nagle's algorithm so small requests go out at once; the TCP keepAlive option is
		// separate from the HTTP Connection header.
		bootstrap.setOption("tcpNoDelay", true);
		bootstrap.setOption("keepAlive", true);
	}

	/**
	 * Returns an unconnected connection; nothing is opened until connectAync.
	 */
	public static TcpConnection getConnection(String host, int port) {
		return new TcpConnection(bootstrap, host, port);
	}
	
}
