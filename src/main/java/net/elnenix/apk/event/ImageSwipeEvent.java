/*
 * Holds the index of the currently shown image; DetailsView receives it from the event bus and
 * recolours its position markers to match.
 */
package net.elnenix.apk.event;

public class ImageSwipeEvent {
	
	private int currentImagePosition;
	
	public ImageSwipeEvent(int currentImagePosition){
		this.currentImagePosition = currentImagePosition;
	}

	public int getCurrentImagePosition() {
		return currentImagePosition;
	}
}
