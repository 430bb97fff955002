package com.galdador.xmleditor.wizard.template;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * A named tag holding a list of values. The last one added is its current value.
 */
public class Tag {

    public class Value {

        /*
         * The value of the tag.
         */
        private String value;

        /*
         * Associated subtags (property, value).
         */
        private Hashtable subtags;

        public String getValue() { return value; }
        public Hashtable getSubtags() { return subtags; }

        /**
         * subtags maps each name to a Tag of its own, or is null when none were given.
         */
        Value(String value, Hashtable subtags) {
            this.value = value;
            this.subtags = subtags;
        }
    }

    /*
     * The name of the tag.
     */
    private String name;


    /*
     * The values.
     */
    private Vector values;


    /**
     * Create a tag.
     *
     * @param name the tag name that uniquely identifies the tag
     */
    public Tag(String name) {
        this.name = name;
        values = new Vector();
    }

    /**
     * Create a tag and add the value in question.
     *
     * @see #add(String)
     */
    public Tag(String name, String value) {
        this(name);
        add(value);
    }

    /**
     * Add a new value.
     */
    public void add(String value, Hashtable subtags) {

        if (subtags == null) {
            values.add(new Value(value, null));
            return;
        }

        // Builds a new table instead of keeping the caller's, turning each entry into a Tag with
        // that single value. Keys and values must be Strings or the casts throw.
        Hashtable tags = new Hashtable();
        Iterator i = subtags.keySet().iterator();
        while (i.hasNext()) {
            String name = (String) i.next();
            Tag tag = new Tag(name, (String) subtags.get(name));
            tags.put(name, tag);
        }

        values.add(new Value(value, tags));

    }

    /**
     * Add a new value.
     */
    public void add(String value) {
        values.add(new Value(value, null));
    }

    /**
     * Get current tag value.
     */
    public String getValue() {
        // Most recent value, or null before any add.
        if (values.size() == 0) return null;
        Value value = (Value)values.lastElement();
        return value.value;
    }

    /**
     * Get current tag values.
     */
    public Vector getValues() {
        // The live list, not a copy; changes through it affect this tag.
        return values;
    }

    /**
     * Get tag name.
     */
    public String getName() {
        return name;
    }
}
