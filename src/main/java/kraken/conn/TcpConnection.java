/*
 * Wraps a lazily opened Netty client channel: the constructor only records host, port and the
 * shared bootstrap, connectAync creates the channel, and close discards it so a later connectAync
 * starts over. toString gives "host:port", the key HttpTransfer pools by.
 */
package kraken.conn;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Random;

import kraken.trace.Tracing;
import kraken.utils.Event;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelPipeline;

/**
 * One client channel to host:port. Each connect binds to a randomly chosen local address of the
 * target's family, or, with none, to one the system chooses.
 */
public class TcpConnection {
	protected String host;
	protected int port;
	protected ClientBootstrap bootstrap;
	private Channel channel;
	public Event<Throwable> connIsClosed;
	/**
	 * Filled once at class load from interfaces that are up, without loopback or link-local
	 * addresses; if reading fails, what was gathered so far is kept and connects fall back to the
	 * system's choice.
	 */
	private static ArrayList<InetAddress> localAddresses=new ArrayList<InetAddress>();
	private static Random rand=new Random();
	
	static {
		try{
			Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
			while(enumeration.hasMoreElements()){
				NetworkInterface networkInterface = enumeration.nextElement();
				if(networkInterface.isUp()){
					Enumeration<InetAddress> addressEnumeration = networkInterface.getInetAddresses();
					while(addressEnumeration.hasMoreElements()){
						InetAddress localAddress=addressEnumeration.nextElement();
						if(localAddress.isLoopbackAddress()||localAddress.isLinkLocalAddress()) continue;
						localAddresses.add(localAddress);
					}
				}
			}
		}catch(Exception e){
			Tracing.Notice("local addresses can not be read", e);
		}
	}
	

	TcpConnection(ClientBootstrap bootstrap, String host, int port) {
		this.bootstrap = bootstrap;
		this.host = host;
		this.port = port;
		this.connIsClosed = new Event<Throwable>();
		this.channel = null;
	}

	/**
	 * Only an address of the target's family (IPv4 or IPv6) can reach it; with none, null lets the
	 * system choose.
	 */
	public static InetAddress getAnyLocalAddress(InetAddress target){
		ArrayList<InetAddress> usable=new ArrayList<InetAddress>();
		for(InetAddress localAddress:localAddresses)
			if(target!=null&&localAddress.getClass()==target.getClass()) usable.add(localAddress);
		if(usable.isEmpty()) return null;
		int index=rand.nextInt(usable.size());
		return usable.get(index);
	}
	
	public Channel getChannel() {
		return this.channel;
	}

	ChannelFuture future;

	public ChannelFuture connectAync() {

		InetSocketAddress remote=new InetSocketAddress(host, port);
		InetAddress address=getAnyLocalAddress(remote.getAddress());
		// While already connected no new connect is made, and the future of the earlier connect is
		// returned again.
		if (!isConnected()) {
			// A null local address binds the wildcard address, and port 0 lets the system pick an
			// ephemeral port.
			future=bootstrap.connect(remote,new InetSocketAddress(address,0));
		}
		// channel is set as soon as the connect starts, before it completes.
		this.channel=future.getChannel();
		return future;
	}

	public Event<Throwable> getCloseEvent() {
		return connIsClosed;
	}

	public ChannelPipeline getPipeline() {
		return channel.getPipeline();
	}

	public void close() {
		if (channel != null) {
			channel.close();
		}

		// Clearing channel makes isConnected false and getChannel null until the next connectAync.
		this.channel = null;
		return;
	}

	public boolean isConnected() {
		if (this.channel != null) {
			return this.channel.isConnected();
		}

		return false;
	}

	public void sendData(Object o) {
		channel.write(o);
	}

	@Override
	public String toString() {
		return this.host + ":" + this.port;
	}
	
	public String getLocalIPAddress(){
		// Needs an open channel; channel is null before connecting and after close.
		return ((InetSocketAddress)channel.getLocalAddress()).getAddress().getHostAddress();
	}
	
	public int getLocalPort(){
		return ((InetSocketAddress)channel.getLocalAddress()).getPort();
	}
}
