/*
 * Event carrying the uploaded image URL string given at construction, returned unchanged.
 */
package net.elnenix.fuboco.events;

public class CompletedUploadImageEvent {
	private String imageUrl;

	public CompletedUploadImageEvent(String imageUrl) {
		super();
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
