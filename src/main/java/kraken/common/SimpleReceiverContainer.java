/*
 * Routes each incoming message to the receiver registered under its key, and raises an event when
 * no receiver is found.
 */
package kraken.common;

import java.util.concurrent.ConcurrentHashMap;

import kraken.trace.Tracing;
import kraken.utils.Event;
import kraken.utils.IMissionReceiver;

/**
 * 实现请一定要考虑性能，重写process时候，根据code代码性能决定是否使用线程池执行相关代码
 * 
 * @param <T> 消息类型
 */
public class SimpleReceiverContainer<T> implements IReceiverContainer<T> 
{
	private ConcurrentHashMap<Object, IMissionReceiver<T>> map = new ConcurrentHashMap<Object, IMissionReceiver<T>>();
	private Event<T> unHandleMsgFound;
	private Tracing trace;

	public SimpleReceiverContainer(Tracing trace) 
	{
		this.trace = trace;
		unHandleMsgFound = new Event<T>();
	}

	/**
	 * 返回找不到处理者的消息所触发的事件
	 */
	public Event<T> getUnexpectedMsgEvent() 
	{
		return unHandleMsgFound;
	}

	public void addHandler(Object key, IMissionReceiver<T> receiver) 
	{
		map.put(key, receiver);
	}

	public IMissionReceiver<T> RemoveHandler(Object key,IMissionReceiver<T> receiver) 
	{
		return map.remove(key);
	}	

	public final void ReceiveComingMessage(Object key, T msg)
	{
		// Removing rather than reading makes each registration one-shot: a second message with the
		// same key goes to unHandleMsgFound unless the key is added again.
		IMissionReceiver<T> receiver = map.remove(key);		
		if (receiver == null)
			unHandleMsgFound.invoke(null, msg);
		else
			receiver.process(null, msg);
	}

	public Tracing getTrace() {
		return trace;
	}

	/**
	 * Passes the error in the slot that ReceiveComingMessage leaves null, with no message; the
	 * entries stay in the map.
	 */
	public void clearAll(Throwable args) {
		for(IMissionReceiver<T> m : map.values())
			m.process(args, null);
	}

}
