/*
 * Builds one Event with two handlers and one Dispatcher with two receivers, then hands each of
 * them the same "hello,world" argument with a null sender. Each handler and receiver picks its
 * input by substring: one looks for "hello", the other for "world". Matching handlers print the
 * content. The receivers report through isMyDuty whether an argument is theirs, and their process
 * methods print it.
 */
package kraken.utils.test;

import kraken.utils.Dispatcher;
import kraken.utils.Event;
import kraken.utils.EventHandler;
import kraken.utils.HandleType;
import kraken.utils.IMissionReceiver;

public class UnitTest {
	public static void main(String[] args) {
		Event<EventArg> myevent = new Event<EventArg>();
		Dispatcher<EventArg> mydispacher = new Dispatcher<EventArg>();


		// Prints only content containing "hello"; "hello,world" passes this check.
		EventHandler<EventArg> handler1 = new EventHandler<EventArg>() {
			@Override
			public void process(Object sender, EventArg args) {
				if (args.GetContent().contains("hello")) {
					System.out.println(args.GetContent());
				}
			}

		};

		// Prints only content containing "world"; "hello,world" passes here too, so this handler's
		// filter also matches.
		EventHandler<EventArg> handler2 = new EventHandler<EventArg>() {
			@Override
			public void process(Object sender, EventArg args) {
				if (args.GetContent().contains("world")) {
					System.out.println(args.GetContent());
				}
			}

		};

		IMissionReceiver<EventArg> Receiver1 = new IMissionReceiver<EventArg>() {
			@Override
			public void process(Object sender, EventArg args) {
				System.out.println(args.GetContent());
			}

			@Override
			public boolean isMyDuty(EventArg args) {
				// Claims arguments whose content contains "world"; for "hello,world" this returns
				// true.
				if (args.GetContent().contains("world")) {
					return true;
				} else {
					return false;
				}
			}

			// do some follow-up tasks for this input
			public void doRemainWork(EventArg args) {
			}

			@Override
			public HandleType getType() {
				return null;
			}
		};

		IMissionReceiver<EventArg> Receiver2 = new IMissionReceiver<EventArg>() {

			@Override
			public void process(Object sender, EventArg args) {
				System.out.println(args.GetContent());
			}

			@Override
			public boolean isMyDuty(EventArg args) {
				// Claims arguments containing "hello", so "hello,world" is also claimed here,
				// overlapping Receiver1.
				if (args.GetContent().contains("hello")) {
					return true;
				} else {
					return false;
				}
			}

			// do some follow-up tasks for this input
			public void doRemainWork(EventArg args) {
			}

			@Override
			public HandleType getType() {
				return null;
			}
		};

		// Each add call returns an object that takes the next add, so registrations chain;
		// handler1 is added before handler2.
		myevent.addEventHandler(handler1).addEventHandler(handler2);
		mydispacher.addMissionReceiver(Receiver1).addMissionReceiver(Receiver2);

		System.out.println("---------event---------------------------");
		// The sender is null; neither handler reads it, so this is harmless here.
		myevent.invoke(null, new EventArg("hello,world"));

		System.out.println("---------depatcher---------------------------");
		mydispacher.dispatch(null, new EventArg("hello,world"));
	}
}
