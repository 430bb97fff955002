package x;

import com.galdador.j2me.media.Context;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SMSMessaging extends Context {

	public SMSMessaging() {
		super();
		getContext().wmaimplementation = this;
	}

	public void sendMessage(String number, String message) {
		String addr = "sms://" + number;
		MessageConnection smscon = null;
		try {
			// If the connection opened for this scheme is not a MessageConnection, the resulting
			// ClassCastException is caught and printed.
			smscon = (MessageConnection) Connector.open(addr);
			TextMessage msg = (TextMessage) smscon
					.newMessage(MessageConnection.TEXT_MESSAGE);
			msg.setPayloadText(message);
			smscon.send(msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Stays null if open failed, so close is attempted only on a connection that was
			// actually opened.
			if (smscon != null) {
				try {
					smscon.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
