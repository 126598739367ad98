/*
 * Button callback event whose source string stays null when the no-argument constructor is used.
 */
package net.elnenix.fuboco.events;

public class FubocoButtonCallbackEvent {
	private String eventSource;

	public FubocoButtonCallbackEvent() {}
	
	public FubocoButtonCallbackEvent(String source) {
		this.eventSource = source;
	}

	public String getEventSource() {
		return eventSource;
	}
}
