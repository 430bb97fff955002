/*
 * Keeps a command's label and type in public fields and drops the priority; of the accessors, only
 * getCommandType returns stored data.
 */
package javax.microedition.lcdui;

/**
 * MIDP Command class for Swing Client
 *
 */
public class Command {
    public static final int SCREEN = 1;
    public static final int EXIT = 7;
    public static final int OK = 4;
    public static final int CANCEL = 3;
    
    public String name;
    public int type;
    
    public Command(String label, int commandType, int priority) {
        name = label;
        type = commandType;
    }
    
    /**
     * Every instance hashes to 0 while equals compares identity, so hash-based collections keep
     * distinct commands apart but put them all in one bucket.
     */
    public int hashCode() {
        return 0;
    }
    
    int getID() {
        return 0;
    }
    
    public boolean equals(Object obj) {
        return this == obj;
    }
    
    public String toString() {
        return null;
    }
    
    void setID(int id) {
    }
    
    public int getPriority() {
        return 0;
    }
    
    public String getLabel() {
        return null;
    }
    
    public int getCommandType() {
        return type;
    }
}
