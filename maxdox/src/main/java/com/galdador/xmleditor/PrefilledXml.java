package com.galdador.xmleditor;

/**
 * Fills prefilled .xml documents.
 * Used when user creates new document.
 * 
 */
public class PrefilledXml {
    
    
    /**
     * Fills prefilled .xml documents.
     * Used when user creates new document.
     *
     * @param MAXDOX_API_TYPE What version of maxdox to use.
     */
    public static String Fill(String MAXDOX_API_TYPE) {
        String palaute="";
        palaute+="<?xml version=\"1.0\" encoding=\"iso-8859-1\"?> \n";
        if (MAXDOX_API_TYPE.equals("Maxdox 1.1")) {
            palaute+="<!DOCTYPE maxdox SYSTEM \"maxdox_1_1.dtd\"> \n";
        } if (MAXDOX_API_TYPE.equals("Maxdox 1.2")) {
            palaute+="<!DOCTYPE maxdox SYSTEM \"maxdox_1_2.dtd\"> \n";
        } if (MAXDOX_API_TYPE.equals("Maxdox 1.3")) {
            palaute+="<!DOCTYPE maxdox SYSTEM \"maxdox_1_3.dtd\"> \n";
        } if (MAXDOX_API_TYPE.equals("Maxdox 1.4")) {
            palaute+="<!DOCTYPE maxdox SYSTEM \"maxdox_1_4.dtd\"> \n";
        } if (MAXDOX_API_TYPE.equals("Maxdox 2.0")) {
            palaute+="<!DOCTYPE maxdox SYSTEM \"maxdox_2_0.dtd\"> \n";
        } if (MAXDOX_API_TYPE.equals("Maxdox 2.1")) {
            palaute+="<!DOCTYPE maxdox SYSTEM \"maxdox_2_1.dtd\"> \n";
        } if (MAXDOX_API_TYPE.equals("Maxdox 2.2")) {
            palaute+="<!DOCTYPE maxdox SYSTEM \"maxdox_2_2.dtd\"> \n";
        } 
        palaute+="" +
            "<maxdox name=\"MAXDOX\" description=\"\" vendor=\"\" version=\"\" icon=\"\"> \n" +
            "   <document> \n" +
            "       <chapter title=\"Title\" description=\"Description\"> \n" +
            "           <page> \n" +
            "               <textbox coordsys=\"SCREEN\" x=\"1\" y=\"1\"  width=\"100\" height=\"10\" transparent=\"true\" anchorx=\"0\" anchory=\"0\"> Hello World! \n" +
            "               </textbox> \n" +
            "           </page> \n" +
            "       </chapter> \n" +
            "   </document> \n" +
            "</maxdox>";
        return palaute;
    }    
}
