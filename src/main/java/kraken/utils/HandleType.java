/*
 * Marks a receiver as removed after its first use or kept indefinitely.
 */
package kraken.utils;

public enum HandleType{
		
	/**
	 * 一次性处理，该种Handler只负责对处理某类数据进行处理;处理完成后会被移除
	 */
	onetime,

	/**
	 * 长期活动处理，该种Handler会始终处于激活状态，会一直存在等待调用
	 */
	longlive;
}
