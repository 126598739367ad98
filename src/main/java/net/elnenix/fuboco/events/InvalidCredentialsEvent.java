/*
 * Invalid-credentials event whose source is null unless the string constructor was used.
 */
package net.elnenix.fuboco.events;

public class InvalidCredentialsEvent {
	private String source;
	
	public InvalidCredentialsEvent() {}
	
	public InvalidCredentialsEvent(String source) {
		this.source = source;
	}

	public String getSource() {
		return source;
	}
}
