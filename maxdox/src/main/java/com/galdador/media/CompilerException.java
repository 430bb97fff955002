/*
 * A checked exception carrying the error messages gathered during one compilation, read back
 * through an iterator.
 */
package com.galdador.media;

import java.util.Iterator;
import java.util.Vector;

public class CompilerException extends Exception {

    private Vector errors = null;

    public CompilerException(Vector err) {

	errors = err;

    }

    public Iterator getErrors() {
	return errors.iterator();

    }
}
