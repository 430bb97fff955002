/*
 * Emits a sound command: 0x01 with 77, a 0x01-marked format code from type, and a 0x01-marked
 * action code from command. Then come a 0x04-marked file name and three 0x02-marked numbers for
 * frequency, duration and volume, closed by 0x05. An unset file or number is written with a
 * default. verifyAttributes checks only the attributes that are present: file must exist, duration
 * and frequency must be ints, and volume must be an int from 0 to 100.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;
import com.galdador.xml.VerifierEncoder;
import com.galdador.xml.error.MaxdoxError;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

public class Sound extends VectorNode {

	public String type;
	public String command;
	public String file;
	public String duration;
	public String frequency;
	public String volume;
	
	public void setAttributes(NamedNodeMap nnm) {
		super.setAttributes(nnm);
		try {
			type = nnm.getNamedItem("type").getNodeValue();
		} catch (Exception e) {
			
		}
		try {
			command = nnm.getNamedItem("command").getNodeValue();
		} catch (Exception e) {
			
		}
		try {
			file = nnm.getNamedItem("file").getNodeValue();
		} catch (Exception e) {
			
		}
		try {
			frequency = nnm.getNamedItem("frequency").getNodeValue();
		} catch (Exception e) {
			
		}
		try {
			duration = nnm.getNamedItem("duration").getNodeValue();
		} catch (Exception e) {
			
		}
		try {
			volume = nnm.getNamedItem("volume").getNodeValue();
		} catch (Exception e) {
			
		}
	}

	/**
	 * Every check runs and adds its own error. type and command are not checked here, yet getBytes
	 * still needs both to be set.
	 */
	public boolean verifyAttributes() {
		if (file != null) {
			if (!fileExists(file)) {
				errors.add(new MaxdoxError("Sound file  :\""+file+"\" file missing."));
			}
		}
		
		if (duration != null) {
			try {
				Integer.parseInt(duration);	
			} catch (Exception e) {
				errors.add(new MaxdoxError("Sound duration must be a number."));
			}
			
		}
		
		if (frequency != null) {
			try {
				Integer.parseInt(frequency);
			} catch (Exception e) {
				errors.add(new MaxdoxError("Sound frequency must be a number."));
			}
		}
		
		if (volume != null) {
			try {
				int vol = Integer.parseInt(volume);
				// Bounds are inclusive: 0 and 100 pass, while -1 or 101 add an error. A non-number
				// gets the same message through the catch.
				if (vol < 0 || vol > 100) {
					errors.add(new MaxdoxError("Sound volume must be between 0-100."));					
				}
				
			} catch (Exception e) {
				errors.add(new MaxdoxError("Sound volume must be between 0-100."));
			}
		}		
		
		return (errors.size() == 0) ? true : false;
	}
	
	public byte[] getBytes(String encoding) {
		ByteVector bb = new ByteVector();
		bb.append((byte) 0x01);
		bb.append(77);
		bb.append((byte) 0x01);
		
		// An unmatched type writes no code, so the next 0x01 marker follows directly. The same
		// holds for an unmatched command.
		if (type.equals("MIDI")) {
			bb.append(77);
		} else if (type.equals("MMF")) {
			bb.append(70);
		} else if (type.equals("RINGTONE_OTT")) {
			bb.append(82);
		} else if (type.equals("TONE")) {
			bb.append(84);
		} else if (type.equals("AMR")) {
			bb.append(65);
		} else if (type.equals("WAV")) {
			bb.append(87);
		} else if (type.equals("MP3")) {
			bb.append(80);
		}
		
		bb.append((byte) 0x01);
		
		if (command.equals("PLAY")) {
			bb.append(112);
		} else if (command.equals("STOP")) {
			bb.append(115);
		} else if (command.equals("REPEAT")) {
			bb.append(114);
		}

		// Without a file, the literal text "null" is encoded in its place.
		if (file != null) {
			bb.append((byte)0x04);
			bb.append(VerifierEncoder.string2Byte(encoding,file));
		} else {
			bb.append((byte)0x04);
			bb.append(VerifierEncoder.string2Byte(encoding, "null"));			
		}
		// Absent values default to frequency 4400, duration 1000 and volume 100. Present values
		// are parsed again here, so they must be valid ints or parseInt throws.
		if (frequency != null) {
			bb.append((byte)0x02);
			bb.append(Integer.parseInt(frequency));
		} else {
			bb.append((byte)0x02);
			bb.append(4400);			
		}
		if (duration != null) {
			bb.append((byte)0x02);
			bb.append(Integer.parseInt(duration));
		} else {
			bb.append((byte)0x02);
			bb.append(1000);			
		}
		if (volume != null) {
			bb.append((byte)0x02);
			bb.append(Integer.parseInt(volume));
		} else {
			bb.append((byte)0x02);
			bb.append(100);			
		}
		bb.append((byte) 0x05);
		return bb.toArray();
		
	}

	public Vector getErrors() {
		return errors;
	}	
}
