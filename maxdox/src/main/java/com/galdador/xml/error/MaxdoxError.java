/*
 * Holds one validation message, which toString returns unchanged.
 */
package com.galdador.xml.error;

public class MaxdoxError {
	String errorMessage;
	public MaxdoxError() {}
	public MaxdoxError(String errorMessage) { this.errorMessage = errorMessage; }
	public String toString() { return errorMessage; }
}
