/*
 * Message subclass carrying a text payload, empty until setPayloadText is called.
 */
package javax.wireless.messaging;

public class TextMessage extends Message {
	private String text = "";

	public String getPayloadText() {
		return text;
	}

	public void setPayloadText(String data) {
		text = data;
	}
}
