/*
 * Adds an install path and a JDK path to the current user's PATH and registers a file type, all
 * through regedit and a temporary .reg file. main runs the steps in a fixed order: dumpRegistry
 * exports the Environment key to a text file, mergeKey rewrites that file with the paths prepended
 * to the PATH value, addStringRegisterFileType appends the file-type entries, and updateRegistry
 * imports the file. All four steps share the path returned by the dump. fixToWindowsPath and
 * fixToRegKey turn paths into .reg string syntax. Each step catches its own I/O errors and prints
 * them instead of throwing.
 */
package com.galdador.installer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * This class helps to add needed keys to the Windows Registry
 */
public class RegistryHelper {

  /**
   * Appends keys that map the .mxx extension to a MAXDOX class, with an icon, open and edit
   * commands and a MIME type, and returns false if writing fails. For dest_path "C:/maxdox", the
   * icon line in the file reads @="C:\\maxdox\\icons\\maxdox.ico".
   */
  public static boolean addStringRegisterFileType(String reg_path,String dest_path) {
    String register_file_type_string = "";
    try {
      // Opened in append mode, so the entries land after the merged Environment content.
      BufferedWriter bw = new BufferedWriter(new FileWriter(reg_path, true));

        // HKEY_CLASSES_ROOT\.mxx
          register_file_type_string += "\n";
          register_file_type_string += "[HKEY_CLASSES_ROOT\\.mxx]\n";
          register_file_type_string += "@=\"MAXDOX\"\n";
          register_file_type_string += "\"Content Type\"=\"maxdox-xml\"\n";
          register_file_type_string += "\n";
  
          // HKEY_CLASSES_ROOT\MAXDOX
          register_file_type_string += "[HKEY_CLASSES_ROOT\\MAXDOX]\n";
          register_file_type_string += "@=\"MAXDOX\"\n";
          register_file_type_string += "\n";
  
          // HKEY_CLASSES_ROOT\MAXDOX\DefaultIcon
          register_file_type_string += "[HKEY_CLASSES_ROOT\\MAXDOX\\DefaultIcon]\n";
          register_file_type_string += ("@=\"" + 
            fixToRegKey(fixToWindowsPath(dest_path)) + 
            "\\\\icons\\\\maxdox.ico\"\n");
          register_file_type_string += ("\n");
  
          // HKEY_CLASSES_ROOT\MAXDOX\shell
          register_file_type_string += "[HKEY_CLASSES_ROOT\\MAXDOX\\shell]\n";
          register_file_type_string += "\n";

          // HKEY_CLASSES_ROOT\MAXDOX\shell\open
          register_file_type_string += "[HKEY_CLASSES_ROOT\\MAXDOX\\shell\\open]\n";
          register_file_type_string += "@=\"Compile\"\n";
          register_file_type_string += "\n";
          
          // HKEY_CLASSES_ROOT\MAXDOX\shell\open\command
          register_file_type_string +=
            "[HKEY_CLASSES_ROOT\\MAXDOX\\shell\\open\\command]\n";
          // In the file this becomes ...\\maxdoxlauncher.exe -gui \"%1\"; the escaped quotes keep
          // the %1 file argument quoted when it contains spaces.
          register_file_type_string += ("@=\"" +
            fixToRegKey(fixToWindowsPath(dest_path)) +
            "\\\\maxdoxlauncher.exe -gui \\\"%1\\\"\"\n");
          register_file_type_string += "\n";

          // HKEY_CLASSES_ROOT\MAXDOX\shell\edit
          register_file_type_string += "[HKEY_CLASSES_ROOT\\MAXDOX\\shell\\edit]\n";
          register_file_type_string += "@=\"Edit\"\n";
          register_file_type_string += "\n";
          
          // HKEY_CLASSES_ROOT\MAXDOX\shell\edit\command
          register_file_type_string +=
            "[HKEY_CLASSES_ROOT\\MAXDOX\\shell\\edit\\command]\n";
          register_file_type_string +=
           ("@=\"" +
            fixToRegKey(fixToWindowsPath(dest_path)) +
            "\\\\maxdoxlauncher.exe -edit \\\"%1\\\"\"\n");
          register_file_type_string += "\n";

          // HKEY_CLASSES_ROOT\MIME\Database\Content Type\application/maxdox-xml
          register_file_type_string +=
            "[HKEY_CLASSES_ROOT\\MIME\\Database\\Content Type\\application/maxdox-xml]\n";
          register_file_type_string += "@=\".mxx\"\n";
          register_file_type_string += "\n";

      bw.write(register_file_type_string);
      bw.flush();
      bw.close();

    } catch (Exception e) {
      System.out.println("Writing of register file type failed:" +
        e);
      return false;
    }

    return true;
  }

  /**
   * args[0] is the install path and args[1] the JDK path; both must be given. If the export fails,
   * nothing is merged or imported.
   */
  public static void main(String[] args) {

    // first try to fix system path
	    String pathtomaxdox=args[0];
	    String pathtojsdk=args[1];
	    
	    String regfile = dumpRegistry("HKEY_CURRENT_USER\\Environment");
	    if (regfile.length() == 0) {
	      return;
	    }
            // The backslashes are doubled because mergeKey inserts the value directly into a
            // quoted .reg string, so "C:\m;C:\j" becomes "C:\\m;C:\\j".
            String paths = pathtomaxdox + ";" + pathtojsdk;
	    paths = fixToRegKey(paths);
	    
	    mergeKey(regfile, "PATH", paths);

	    //now add file types
	    addStringRegisterFileType(regfile,pathtomaxdox);
	    updateRegistry(regfile);

  }

  /**
   * Saves the contents of given registry key to a temp file and return the path
   * for the temp file
   */
  private static String dumpRegistry(String regkey) {

    // Returns "" if the temp files cannot be created or the export or its copy cannot be run.
    String dumpfilepath = "";
    String dumpfilepath2 = "";
    try {
      File tempfile1 = File.createTempFile("MAXDOX_DEVELOPER_USER_PATH_",
        ".reg");
      File tempfile2 = File.createTempFile("MAXDOX_DEVELOPER_USER_PATH_",
        ".reg");

      dumpfilepath = tempfile1.getAbsolutePath();
      dumpfilepath2 = tempfile2.getAbsolutePath();

      tempfile1.deleteOnExit();
      tempfile2.deleteOnExit();

      // regedit /E exports the key to the first temp file. waitFor makes sure the export has
      // finished before it is read.
      Process ls_proc = Runtime.getRuntime().exec(new String[] {"regedit.exe", "/E",
        fixToWindowsPath(dumpfilepath), regkey});
      try {
        ls_proc.waitFor();
      } catch (InterruptedException ie) {
      }
      ls_proc.destroy();

      // The export is read through "more" and copied line by line into the second temp file, which
      // is the one returned. Later steps read that copy with FileReader.
      ls_proc = Runtime.getRuntime().exec(new String[] {"cmd.exe", "/c", "more",
          fixToWindowsPath(dumpfilepath)});
      BufferedReader bufr = new BufferedReader(new InputStreamReader(ls_proc
        .getInputStream()));
      BufferedWriter bufw = new BufferedWriter (new FileWriter(tempfile2));
      String line = bufr.readLine();
      while(line!=null) {
        bufw.write(line + "\n");
        line = bufr.readLine();
      }
      
      bufr.close();
      bufw.flush();
      bufw.close();
      
      // Waiting only after stdout has been read to the end keeps more from blocking on a full
      // output pipe.
      try {
        ls_proc.waitFor();
      } catch (InterruptedException ie) {
      }
     
      //"free" process
      ls_proc.destroy();

    } catch (IOException e1) {
      System.out.println("Registry read failed");
      System.err.println(e1);
      return "";
    }

    return (dumpfilepath2);
  }

  /**
   * Replace \ with \\ in given string
   */
  private static String fixToRegKey(String regkey) {
    // Because delimiters are returned as tokens, each backslash is doubled on its own: "a\b" gives
    // "a\\b", and an empty input gives "".
    StringTokenizer st = new StringTokenizer(regkey, "\\", true);
    String res = "";
    String tok = "";
    while (st.hasMoreTokens()) {
      tok = st.nextToken();
      if (tok.equals("\\")) {
        tok = "\\\\";
      }
      res = res + tok;
    }

    return (res);
  }

  /**
   * Replace / with \ in given string
   */
  public static String fixToWindowsPath(String path) {

    // Converts each "/" to "\", so "C:/a/b" becomes "C:\a\b".
    StringTokenizer st = new StringTokenizer(path, "/", true);
    String res = "";
    String tok = "";
    while (st.hasMoreTokens()) {
      tok = st.nextToken();
      if (tok.equals("/")) {
        tok = "\\";
      }
      res = res + tok;
    }
    return (res);
  }

  
  /**
   * Adds given value to existing value in given registry key
   */  
  private static void mergeKey(String regfile, String key, String value) {
   
  
    // Appended at the end when no line for the key is found.
    String valueline = "\"PATH\"=\"" + value + "\"\r\n";
    String tok = "";
    String res = "";
  
    
    try {
      BufferedReader br;
      br = new BufferedReader(new FileReader(regfile));
      String line = "";
      StringBuffer sb = new StringBuffer();
      line = br.readLine();
      boolean inserted = false;
      
      while (line != null) {
        sb.append(line + "\n");
        line = br.readLine();
      }
      
      br.close();
      
      String vali = sb.toString();
      // If the value text already appears anywhere in the file, the file is left unchanged, so
      // running the installer again does not prepend the paths twice.
      if (vali.indexOf(value)!=-1) {
         return;
      }
      
      String loppu = vali;
      StringTokenizer st = new StringTokenizer(loppu, "\n",false);
      while (st.hasMoreTokens()) {
        tok = st.nextToken();
        // The key name is matched in its quoted "NAME"= form and case-insensitively, so "Path"
        // matches key PATH.
        if (tok.toUpperCase(Locale.ENGLISH).indexOf("\"" + key.toUpperCase(Locale.ENGLISH) + "\"=") != -1) {
          int eq = tok.indexOf("\"=") + 2;
          if (tok.startsWith("hex(2):", eq)) {
            // An expandable string is exported as comma-separated hex bytes, possibly continued
            // over several lines ending with a backslash.
            String hex = tok.substring(eq + 7).trim();
            // Continuation lines are joined into a single hex list. They are consumed from the
            // tokenizer, so they are not written out again.
            while (hex.endsWith("\\") && st.hasMoreTokens()) {
              hex = hex.substring(0, hex.length() - 1) + st.nextToken().trim();
            }
            tok = tok.substring(0, eq + 7) + mergeHexValue(hex, value);
          } else {
          // indexOf("\"=") + 3 skips past the closing quote, the = sign and the opening quote. So
          // "Path"="C:\\x" becomes "Path"="VALUE;C:\\x".
          tok = tok.substring(0, tok.indexOf("\"=") + 3) + value + ";" +
          tok.substring(tok.indexOf("\"=") + 3);
          }
          inserted=true;
        }
        res = res + tok + "\r\n";
      }

      if (!inserted) {
        res = res + valueline;
      }

      // The whole file is rewritten with \r\n line endings.
      BufferedWriter bw = new BufferedWriter(new FileWriter(regfile));
      bw.write(res);
      bw.flush();
      bw.close();

    } catch (Exception e) {
      System.out.println("Merging of the key failed");
    }

  }

  /**
   * Prepends the given .reg-escaped value to a hex(2) byte list and returns the new byte list
   */
  private static String mergeHexValue(String hex, String value) throws IOException {
    // Each comma-separated hex byte is parsed, and the bytes are decoded as UTF-16LE. The text is
    // cut at the first NUL, which ends a REG_EXPAND_SZ value.
    StringTokenizer st = new StringTokenizer(hex, ",");
    byte[] bytes = new byte[st.countTokens()];
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = (byte) Integer.parseInt(st.nextToken().trim(), 16);
    }
    String old = new String(bytes, "UTF-16LE");
    if (old.indexOf('\0') != -1) {
      old = old.substring(0, old.indexOf('\0'));
    }
    // As for a string value, a value already present is not prepended twice.
    if (old.indexOf(value.replace("\\\\", "\\")) != -1) {
      return hex;
    }
    // For value "C:\\m" and old text "X", this encodes "C:\m;X\0" as
    // 43,00,3a,00,5c,00,6d,00,3b,00,58,00,00,00.
    byte[] out = (value.replace("\\\\", "\\") + ";" + old + "\0").getBytes("UTF-16LE");
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < out.length; i++) {
      // Masking with 0xff avoids sign-extended output for bytes of 0x80 and above, and one-digit
      // results get a leading zero.
      String b = Integer.toHexString(out[i] & 0xff);
      sb.append(i > 0 ? "," : "").append(b.length() < 2 ? "0" + b : b);
    }
    return sb.toString();
  }

  /**
   * Updates the Windows Registry with contents of given registry file
   */
  private static void updateRegistry(String regfile) {

    try {

      // Passing a .reg file to regedit imports it. The call waits for regedit to exit but does not
      // read its output.
      Process ls_proc = Runtime.getRuntime().exec(new String[] {"regedit.exe",
        fixToWindowsPath(regfile)});
      try {
        ls_proc.waitFor();
      } catch (InterruptedException ie) {
      }

    } catch (IOException e1) {
      System.out.println("Registry update failed");
      System.err.println(e1);
    }
  }

}
