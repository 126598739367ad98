/*
 * Event for a successful send-password result, carrying a source string that receivers can read to
 * tell callers apart.
 */
package net.elnenix.fuboco.events;

/**
 * Event for posting to the bus
 * Event for successful password setup request.
 * 
 */
public class CompletedSendPasswordEvent {

	private String source;

	public CompletedSendPasswordEvent(String source) {
		this.source = source;

	}

	public String getSource() {
		return source;
	}

}
