/*
 * Mutable string holder passed as the argument to event handlers and mission receivers.
 */
package kraken.utils.test;

class EventArg {
	private String content;

	public EventArg(String s) {
		this.content = s;
	}

	public String GetContent() {
		return this.content;
	}

	public void SetContent(String s) {
		this.content = s;
	}

}
