/*
 * Converts case for the ASCII letters a to z only, by looking up each one-character substring in
 * one of two tables filled in the constructor; any other character, including accented letters and
 * digits, is copied unchanged.
 */
package com.galdador.util;

import java.util.Hashtable;

public class CaseConverter {

    /**
     * Keys and values are one-letter Strings, not chars, because the conversions look up
     * substrings of the input.
     */
    private Hashtable lowerToUpper = new Hashtable();
    private Hashtable upperToLower;
    
    public CaseConverter() {

	lowerToUpper.put("a","A");
	lowerToUpper.put("b","B");
	lowerToUpper.put("c","C");
	lowerToUpper.put("d","D");
	lowerToUpper.put("e","E");
	lowerToUpper.put("f","F");
	lowerToUpper.put("g","G");
	lowerToUpper.put("h","H");
	lowerToUpper.put("i","I");
	lowerToUpper.put("j","J");
	lowerToUpper.put("k","K");
	lowerToUpper.put("l","L");
	lowerToUpper.put("m","M");
	lowerToUpper.put("n","N");
	lowerToUpper.put("o","O");
	lowerToUpper.put("p","P");
	lowerToUpper.put("q","Q");
	lowerToUpper.put("r","R");
	lowerToUpper.put("s","S");
	lowerToUpper.put("t","T");
	lowerToUpper.put("u","U");
	lowerToUpper.put("v","V");
	lowerToUpper.put("w","W");
	lowerToUpper.put("x","X");
	lowerToUpper.put("y","Y");
	lowerToUpper.put("z","Z");

	upperToLower = new Hashtable();

	upperToLower.put("A","a");
	upperToLower.put("B","b");
	upperToLower.put("C","c");
	upperToLower.put("D","d");
	upperToLower.put("E","e");
	upperToLower.put("F","f");
	upperToLower.put("G","g");
	upperToLower.put("H","h");
	upperToLower.put("I","i");
	upperToLower.put("J","j");
	upperToLower.put("K","k");
	upperToLower.put("L","l");
	upperToLower.put("M","m");
	upperToLower.put("N","n");
	upperToLower.put("O","o");
	upperToLower.put("P","p");
	upperToLower.put("Q","q");
	upperToLower.put("R","r");
	upperToLower.put("S","s");
	upperToLower.put("T","t");
	upperToLower.put("U","u");
	upperToLower.put("V","v");
	upperToLower.put("W","w");
	upperToLower.put("X","x");
	upperToLower.put("Y","y");
	upperToLower.put("Z","z");

    }

    /**
     * Builds the result by concatenating one character at a time, so toUpper("aB1") gives "AB1";
     * an empty input returns an empty string and a null input throws NullPointerException at
     * length().
     */
    public String toUpper(String string) {
	String returnString = "";
	for (int i=0; i < string.length(); i++) {
	    // substring(i,i+1) splits a surrogate pair into two halves, neither of which is a table
	    // key, so such characters pass through unchanged and in order.
	    String character = string.substring(i,i+1);
	    if (this.lowerToUpper.containsKey(character)) {
		returnString = returnString + (String)this.lowerToUpper.get(character);
	    }
	    else { returnString = returnString + character; }
	}
	return returnString;
    }

    /**
     * Mirrors toUpper using the upper-to-lower table, so toLower("Ab-Z") gives "ab-z".
     */
    public String toLower(String string) {
	String returnString = "";
	for (int i=0; i < string.length(); i++) {
	    String character = string.substring(i,i+1);
	    if (this.upperToLower.containsKey(character)) {
		returnString = returnString + (String)this.upperToLower.get(character);
	    }
	    else { returnString = returnString + character;}
	}
	return returnString;
    }
    
    public static void main(String [] args) {
    }
}
