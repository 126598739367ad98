/*
 * Event for a failed send-password result, carrying a source string that receivers can read to
 * tell callers apart.
 */
package net.elnenix.fuboco.events;

/**
 * Event for posting to the bus
 * Event for failure in password setup request.
 * 
 */
public class FailedSendPasswordEvent {

	private String source;


	public FailedSendPasswordEvent(String source) {
		this.source = source;
	}


	public String getSource() {
		return source;
	}
	

}
