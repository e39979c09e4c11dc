package kraken.utils;

import java.util.concurrent.TimeUnit;

import org.jboss.netty.util.HashedWheelTimer;

/**
 * The timer UserManager schedules its tasks on.
 */
public class krakenHashWheelTimer extends HashedWheelTimer {

	public krakenHashWheelTimer(long tickDuration, TimeUnit unit, int ticksPerWheel) {
		super(tickDuration, unit, ticksPerWheel);
	}
}
