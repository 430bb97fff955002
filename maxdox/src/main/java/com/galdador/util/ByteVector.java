/*
 * Collects bytes, ints and longs into one byte array that grows by exactly the appended size.
 * Every append allocates a new ByteBuffer, copies the old contents to its start and writes the new
 * data after them, so toArray returns an array whose length equals the total appended.
 */
package com.galdador.util;

import java.nio.ByteBuffer;

public class ByteVector {

    public ByteBuffer bb;

    public ByteVector () {
	bb = ByteBuffer.allocate(0);
    }

    public void append(byte b) {
	byte[] old = bb.array();
	bb = ByteBuffer.allocate(old.length+1);
	bb.put(old);
	bb.put(b);
    }

    public void append(byte[] b) {
	byte[] old = bb.array();	
	bb = ByteBuffer.allocate(old.length+b.length);
	bb.put(old);
	bb.put(b);
    }

    /**
     * Copies from off to the end of b; with b of length 5 and off 2, three bytes are added.
     */
    public void append(byte[] b, int off) {
	byte[] old = bb.array();	
	bb = ByteBuffer.allocate(old.length+b.length-off);
	bb.put(old);
	for (int i=off; i<b.length;i++) {
	    bb.put(b[i]);
	}
    }

    public void append(byte[] b, int off, int len) {
	byte[] old = bb.array();	
	bb = ByteBuffer.allocate(old.length+len);
	bb.put(old);
	for (int i=off; i<off+len;i++) {
	    bb.put(b[i]);
	}
    }

    /**
     * putInt writes big-endian, the ByteBuffer default, so appending 1 adds the bytes 0, 0, 0, 1.
     */
    public void append(int intti) {
	byte[] old = bb.array();
	bb = ByteBuffer.allocate(old.length+4);
	bb.put(old);
	bb.putInt(intti);
    }

    public void append(long longi) {
	byte[] old = bb.array();
	bb = ByteBuffer.allocate(old.length+8);
	bb.put(old);
	bb.putLong(longi);
    }

    public void append(int[] inttable) {
	byte[] old = bb.array();
	bb = ByteBuffer.allocate(old.length+4*inttable.length);
	bb.put(old);
	for (int i=0; i<inttable.length; i++) {
	    bb.putInt(inttable[i]);
	}
    }

    public byte[] toArray() {
	return bb.array();
    }


}
