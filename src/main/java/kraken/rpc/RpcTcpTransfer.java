/*
 * Sends RPC requests over one Netty TCP connection and routes incoming messages, by sequence
 * number, into a shared receiver container. connect() starts the asynchronous connect, builds the
 * pipeline and stores the future. sendData only queues a write behind that future, so a request
 * sent before connect() or after the future is cleared is not sent. The connection's close event
 * clears the pending receivers and traces a remote close. dispose() removes those handlers first,
 * so a close it starts is traced as its own instead.
 */
package kraken.rpc;

import com.feinno.rpc.channel.RpcMessage;
import com.feinno.rpc.channel.RpcRequest;
import com.feinno.rpc.channel.RpcResponseHeader;
import com.feinno.rpc.channel.tcp.RpcTcpMessageDecoder;
import com.feinno.rpc.channel.tcp.RpcTcpMessageEncoder;

import java.net.InetAddress;
import java.net.UnknownHostException;

import kraken.common.SimpleReceiverContainer;
import kraken.common.Transaction;
import kraken.common.UserManager;
import kraken.conn.IDispose;
import kraken.conn.TcpConnection;
import kraken.conn.TcpConnectionFactory;
import kraken.conn.Transfer;
import kraken.trace.Tracing;
import kraken.userdata.User;
import kraken.utils.EventHandler;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.execution.ExecutionHandler;

public class RpcTcpTransfer extends Transfer<User, RpcRequest>implements IDispose {
	private TcpConnection connection;
	private long tranxSeq = 1;
	public SimpleReceiverContainer<RpcMessage<RpcResponseHeader>> receiverContainer;
	/**
	 * Local host name stamped on every request. It stays null if the lookup fails, which only logs
	 * a notice.
	 */
	static String host;

	static {
		try {
			host = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			Tracing.Notice(e.toString());
		}
	}

	public RpcTcpTransfer(User usr, String host, int port) {
		super(usr);
		connection = TcpConnectionFactory.getConnection(host, port);
		connection.getCloseEvent().addEventHandler(new EventHandler<Throwable>() {
			
			@Override
			public void process(Object sender, Throwable args) {
				// receiverContainer is assigned after this handler is registered, but the handler
				// only runs on a close, once construction is done.
				receiverContainer.clearAll(args);
				// Here host is the constructor parameter, the remote host, not the static local
				// name that dispose() uses.
				usr.getTrace().info(UserManager.getTransManager().CreateTransaction(
						"RpcTcpTransfer_ClosedbyRemote_" + host, 0, true), null, null);
			}
		});
		receiverContainer = new SimpleReceiverContainer<RpcMessage<RpcResponseHeader>>(usr.getTrace());
	}

	public void setCloseEvent(EventHandler<Throwable> handler)
	{
		connection.getCloseEvent().addEventHandler(handler);
	}
	
	public boolean isConnected()
	{
		// Connected means only that a future exists. It is true from connect() until a failed
		// connect, a pipeline exception or dispose() clears it, even while the connect is still
		// pending.
		if(future != null)
		{
			return true;
		}
		return false;
	}
	
	public synchronized RpcRequest createRequest()
	{
		RpcRequest req = new RpcRequest();
		req.getHeader().setFromComputer(host);
		req.getHeader().setFromService("kraken");
		// Sequences wrap modulo 1,000,000: the 999,999th request gets 999999, the 1,000,000th gets
		// 0 and the next gets 1. synchronized keeps two threads from taking the same counter
		// value.
		int sequence = (int) (tranxSeq++ % 1000000);
		req.getHeader().setSequence(sequence);
		return req;
	}

	@Override
	public void sendData(final RpcRequest req) {
		if(future != null)
		{
			// The write waits for the connect to complete; Netty runs a listener at once if the
			// future is already done.
			future.addListener(new ChannelFutureListener() {
				
				@Override
				public void operationComplete(ChannelFuture future) throws Exception {
					connection.sendData(req);
				}
			});
		}
	}

	ChannelFuture future;

	public void connect()
	{
		// Records the connect outcome as a transaction that passes or fails in the listener below.
		final Transaction t = UserManager.getTransManager().CreateTransaction("RpcTransfer_connection", usr.getTrace());
		
		future = connection.connectAync();
		// Handlers run in this order: decode, encode, hand off to the worker pool, then
		// RpcTestMessageHandler, so message handling runs off the I/O thread. They are added
		// before the connect completes, so a send queued behind the future finds the encoder.
		connection.getPipeline().addLast("protobufDecoder", new RpcTcpMessageDecoder(120000));
		connection.getPipeline().addLast("protobufEncoder", new RpcTcpMessageEncoder());
		connection.getPipeline().addLast("exceutor", new ExecutionHandler(UserManager.getWorkThreadPool()));
		connection.getPipeline().addLast("handler", new RpcTestMessageHandler());
		future.addListener(new ChannelFutureListener() {

			@Override
			public void operationComplete(ChannelFuture future) throws Exception {
				Channel conn = future.getChannel();
				// On success a listener on the channel's close future raises the close event,
				// carrying the close cause or a generic exception when there is none.
				if (future.isSuccess()) {
					t.commitPass();
					usr.getTrace().info(t, null, null);
					conn.getCloseFuture().addListener(new ChannelFutureListener() {
						@Override
						public void operationComplete(ChannelFuture future) {
							if (future.getCause() != null) {
								connection.getCloseEvent().invoke(this, future.getCause());
							} else {
								connection.getCloseEvent().invoke(this,
										new Exception("connection is closed unexpectedly"));
							}
						}
					});
				} else {
					t.commitFail(future.getCause().getMessage());
					// Clearing the future makes isConnected false and turns later sendData calls
					// into no-ops.
					RpcTcpTransfer.this.future = null;
				}
			}
		});
	}

	class RpcTestMessageHandler extends SimpleChannelUpstreamHandler {

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
			// Any pipeline exception marks the transfer disconnected, traces the cause and closes
			// the connection.
			future = null;
			Throwable ex = e.getCause();
			usr.getTrace().error(ex);
			connection.close();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {

			RpcMessage<RpcResponseHeader> msg = (RpcMessage<RpcResponseHeader>)e.getMessage();
			// The sequence is the value createRequest put on the request, and it is passed along
			// with the message to the container.
			int seq = msg.getHeader().getSequence();
			receiverContainer.ReceiveComingMessage(seq, msg);
			usr.getTrace().info(e.getMessage().toString());
		}
	}

	@Override
	public void disconnect() {
		dispose();
	}

	@Override
	public void dispose() {
		future = null;
		if(connection != null)
		{
			// Handlers are cleared before closing so that this close does not run the remote-close
			// handler. Setting connection to null makes a second dispose do nothing.
			connection.getCloseEvent().clearAllHandlers();
			connection.close();
			connection = null;
			usr.getTrace().info(UserManager.getTransManager().CreateTransaction(
					"RpcTcpTransfer_ClosedbyKraken_" + host, 0, true), null, null);
		}
	}

}
