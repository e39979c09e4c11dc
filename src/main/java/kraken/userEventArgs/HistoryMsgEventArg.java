/*
 * Plain holder for a history-message query: user ID, begin and end IDs, and a type code.
 */
package kraken.userEventArgs;

import kraken.common.EventArg;

public class HistoryMsgEventArg extends EventArg{
	
	/**用户ID**/
	public String userId;
	/**开始ID**/
	public String beginId;
	/**结束ID**/
	public String endId;
	/**数据类型**/
	public int msgType;
}
