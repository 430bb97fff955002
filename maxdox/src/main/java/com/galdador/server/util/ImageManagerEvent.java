package com.galdador.server.util;

import java.awt.event.ActionEvent;

/**
 * Image manager events that hold the state of the currently paired image
 * manager.
 */
public class ImageManagerEvent extends ActionEvent {
	/**
	 * Command string carried by every event from the manager.
	 */
	public static final String ACTION_COMMAND = "Modified";

	/**
	 * The manager keeps one instance of this event and overwrites these flags before each
	 * notification, so listeners should read them during the callback.
	 */
	private boolean leftScrollable = false;
	private boolean rightScrollable = false;
	private boolean upScrollable = false;
	private boolean downScrollable = false;
	private boolean inZoomable = false;
	private boolean outZoomable = false;
	/**
	 * Set by startScroll() and stopScroll(); the other flags are set in processImage().
	 */
	private boolean scrolling = false;
	private boolean zooming = false;
	/**
	 * Set to true on every processImage() run.
	 */
	private boolean changed = false;

	/**
	 * Constructor.
	 * 
	 * @param source Image manager to which this event is attached.
	 */
	public ImageManagerEvent(Object source) {
		// The id is always 1; listeners tell the state apart by the flags, not the id.
		super(source, 1, ACTION_COMMAND);
	}

	/**
	 * @return Returns the leftScrollable.
	 */
	public boolean isLeftScrollable() {
		return leftScrollable;
	}

	/**
	 * @param leftScrollable The leftScrollable to set.
	 */
	public void setLeftScrollable(boolean leftScrollable) {
		this.leftScrollable = leftScrollable;
	}

	/**
	 * @return Returns the rightScrollable.
	 */
	public boolean isRightScrollable() {
		return rightScrollable;
	}

	/**
	 * @param rightScrollable The rightScrollable to set.
	 */
	public void setRightScrollable(boolean rightScrollable) {
		this.rightScrollable = rightScrollable;
	}

	/**
	 * @return Returns the upScrollable.
	 */
	public boolean isUpScrollable() {
		return upScrollable;
	}

	/**
	 * @param upScrollable The upScrollable to set.
	 */
	public void setUpScrollable(boolean upScrollable) {
		this.upScrollable = upScrollable;
	}

	/**
	 * @return Returns the downScrollable.
	 */
	public boolean isDownScrollable() {
		return downScrollable;
	}

	/**
	 * @param downScrollable The downScrollable to set.
	 */
	public void setDownScrollable(boolean downScrollable) {
		this.downScrollable = downScrollable;
	}

	/**
	 * @return Returns the inZoomable.
	 */
	public boolean isInZoomable() {
		return inZoomable;
	}

	/**
	 * @param inZoomable The inZoomable to set.
	 */
	public void setInZoomable(boolean inZoomable) {
		this.inZoomable = inZoomable;
	}

	/**
	 * @return Returns the outZoomable.
	 */
	public boolean isOutZoomable() {
		return outZoomable;
	}

	/**
	 * @param outZoomable The outZoomable to set.
	 */
	public void setOutZoomable(boolean outZoomable) {
		this.outZoomable = outZoomable;
	}

	/**
	 * @return the changed
	 */
	public boolean isChanged() {
		return changed;
	}

	/**
	 * @param changed the changed to set
	 */
	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	/**
	 * @return the scrolling
	 */
	public boolean isScrolling() {
		return scrolling;
	}

	/**
	 * @param scrolling the scrolling to set
	 */
	public void setScrolling(boolean scrolling) {
		this.scrolling = scrolling;
	}

	/**
	 * @return the zooming
	 */
	public boolean isZooming() {
		return zooming;
	}

	/**
	 * @param zooming the zooming to set
	 */
	public void setZooming(boolean zooming) {
		this.zooming = zooming;
	}
}
