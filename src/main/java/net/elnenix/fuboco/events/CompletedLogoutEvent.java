/*
 * Empty marker class; only its type carries meaning to receivers.
 */
package net.elnenix.fuboco.events;

public class CompletedLogoutEvent {

}
