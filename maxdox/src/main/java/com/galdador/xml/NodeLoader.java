package com.galdador.xml;

/**
 * Creates the data model node for an element: a new instance of the named nodeimpl class.
 * Any failure is thrown to the caller, which reports the element that could not be loaded.
 */
public class NodeLoader {

	public static Object getNode(String fullyQualifiedClassName) throws Exception {
		return Class.forName(fullyQualifiedClassName).getDeclaredConstructor().newInstance();
	}
}
