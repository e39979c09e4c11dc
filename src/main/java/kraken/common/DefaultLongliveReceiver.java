/*
 * Receiver that accepts every message and reports the longlive type; subclasses supply the
 * handling.
 */
package kraken.common;

import kraken.utils.HandleType;
import kraken.utils.IMissionReceiver;

public abstract class DefaultLongliveReceiver<T> implements IMissionReceiver<T>{
	@Override
	public boolean isMyDuty(T args) {
		return true;
	}
	public HandleType getType(){
		return HandleType.longlive;
	}
}
