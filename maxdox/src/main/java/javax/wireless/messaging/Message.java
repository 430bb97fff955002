/*
 * Message holding only a settable address, empty until set; its timestamp is always null.
 */
package javax.wireless.messaging;

import java.util.Date;

public class Message {
	private String address = "";
	public String getAddress() { return address; }
	public Date getTimestamp() { return null; }

	public void setAddress(String address) {
		this.address = address;
	}
}
