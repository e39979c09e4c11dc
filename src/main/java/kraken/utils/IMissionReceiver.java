package kraken.utils;

/**
 * 在此模式中，一个对象如果想来处理某些消息类需要实现该接口
 *
 */
public interface IMissionReceiver<T>{
	/**
	 * 判断是不是自己该做的事情，否则不进行处理
	 * like this return data instanceof xxx;
	 * @param data
	 * @return
	 */
	public boolean isMyDuty(T data);
	/**
	 * 对该类数据的具体处理过程
	 * @param sender
	 * @param data	需要处理的数据
	 */
	public void process(Object sender, T data);
	/**
	 * 返回该接收器需要被如何对待
	 * @return
	 */
	public HandleType getType();
}
