/*
 * Emulated SMS connection: newMessage always builds a TextMessage, and send shows the text and
 * address in a Swing dialog instead of transmitting anything.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.swing.JOptionPane;

public class MessageConnection extends Connection {
	private String URL;

	public static String BINARY_MESSAGE = "bin";
	public static String TEXT_MESSAGE = "text";

	public MessageConnection(String url) {
		URL = url;
	}

	/**
	 * The type argument is ignored; the message is addressed to the URL given to the constructor.
	 */
	public Message newMessage(String type) {
		TextMessage msg;
		msg = new TextMessage();
		msg.setAddress(URL);
		return msg;
	}

	public Message newMessage(String type, String address) {
		TextMessage txt;
		txt = new TextMessage();
		txt.setAddress(address);
		return txt;
	}

	public int numberOfSegments(Message msg) {
		return 1;
	}

	public void send(Message msg) throws IOException {
		// Casts to TextMessage, so passing any other Message subclass throws ClassCastException.
		String txt = ((TextMessage) msg).getPayloadText();
		// A null parent component centres the modal dialog on the screen, and the call blocks
		// until the user dismisses it.
		JOptionPane.showMessageDialog(null,
			"Emulatated SMS message: "+txt+" To: "+msg.getAddress());
	}

	public void close() { }
}
