package com.galdador.builder;

import com.galdador.media.Jad;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import registry.Environment;

/**
 * Class for creating MaxDox libraries. This class changes existing
 * maxdox.jar into an output jar file with documents added.
 */
public class JarBuilder {
  private String outputname = null;

  private int midpversion = 1; // 0: both 1 and 2, 1: maxdox.jar, 2: maxdox20.jar

  private byte[] binary = null;

  private Jad jad = null;

  private File basedir = null;

  String maxdoxhome = null;

  String maxdoxjar = null;

  String maxdox20jar = null;

  Hashtable removeablefeatures = new Hashtable();
  
  private boolean onlyBinary = false;

  private boolean jarWritten = false;
  
  //Only create applet, not application jar file
  private boolean onlyApplet = false;

  static String jarfilein = "/home/builder/intracvs/dev/j2me-viewer/dist/midlet.jar";

  static String jarfileout = "/tmp/output.jar";

  /** Creates a new instance of JarBuilder */
  public JarBuilder() {
  }

  /**
   * Set MaxDox home directory for Builder to use.
   * 
   * @param maxdoxhome
   *          MaxDox home directory
   */
  public void setMaxdoxHomeDir(String maxdoxhome) {
    String os = System.getProperty("os.name").toLowerCase();
    // On Mac and Linux every double quote is removed wherever it appears. For example, "\"/opt/max
    // dox\"" becomes "/opt/max dox". Other systems keep the string as given.
    if ((os.indexOf("mac") > -1) || (os.indexOf("linux") > -1)) {
      while (maxdoxhome.indexOf("\"") > -1) {
        if (maxdoxhome.indexOf("\"") == 0) {
          maxdoxhome = maxdoxhome.substring(1);
        } else if (maxdoxhome.indexOf("\"") == (maxdoxhome.length() - 1)) {
          maxdoxhome = maxdoxhome.substring(0, (maxdoxhome.length() - 1));
        } else {
          String begin = maxdoxhome.substring(0, maxdoxhome.indexOf("\""));
          String end = maxdoxhome.substring(maxdoxhome.indexOf("\"") + 1,
              maxdoxhome.length());
          maxdoxhome = begin + end;
        }
      }
    }
    this.maxdoxhome = maxdoxhome;
    this.maxdoxjar = (new File(this.maxdoxhome).getAbsolutePath() + "/lib/maxdox.jar");
    this.maxdox20jar = (new File(this.maxdoxhome).getAbsolutePath() + "/lib/maxdox20.jar");
  }

  /**
   * Set output file name
   * 
   * @param outputname
   *          output filename
   */
  public void setOutputFileName(String outputname) {
    this.outputname = outputname;
  }

  /**
   * Set MIDP version of output library.
   * 
   * @param version
   *          MIDP version. 0=both 1 and 2, 1=MIDP 1, 2=MIDP 2.0
   */
  public void setMidpVersion(int version) {
    this.midpversion = version;
  }

  /**
   * Set JAD data
   * 
   * @param jad
   *          JAD data used for the manifest and JAD file of the output lib.
   */
  public void setJad(Jad jad) {
    this.jad = jad;
  }

  /**
   * Set Maxdox serialized binary to add to output library.
   * 
   * @param binary
   *          MaxDox serialized binary.
   */
  public void setBinary(byte[] binary) {
    this.binary = binary;
  }

  /**
   * Set source directory for MaxDox
   * 
   * @param basedir
   *          source directory
   */
  public void setBaseDir(File basedir) {
    this.basedir = basedir;
  }

  /**
   * Set which features (JAR entries) will be removed from the output library.
   * 
   * @param removeablefeatures
   *          Collection of entry names that will be removed
   */
  public void setRemoveableFeatures(Hashtable removeablefeatures) {
    this.removeablefeatures = removeablefeatures;
  }
  
  /**
   * Define whether to create only the applet jar file
   * 
   * @param onlyApplet
   */
  public void setAppletMode(boolean onlyApplet) {
	  this.onlyApplet = onlyApplet;
  }

  /**
   * If true, only writing the binary file
   *
   * @param binaryMode
   */
  public void setBinaryMode(boolean binaryMode) {
	  this.onlyBinary = binaryMode;
  }

  /**
   * Create MaxDox JAR library based on parameters set for the builder.
   */
  public void createMaxdox() {
	  
	  // Applet mode writes no JAD and always starts from lib/applet.jar under the home directory.
	  if (onlyApplet) {
		  String baseAppletJar = maxdoxhome + File.separatorChar +  "lib" + File.separatorChar + "applet.jar";
		  writerAppletJar(baseAppletJar, outputname);
	  }	else {
	  // Version 0 builds MIDP 1 first under outputname and then MIDP 2 under outputname + "20".
	  // For example, "lib" gives lib.jar and lib.jad, then lib20.jar and lib20.jad. midpversion
	  // and outputname stay changed afterwards, so a later call writes only MIDP 2 and appends
	  // another "20".
	  if (this.midpversion == 0) {
		  /* Creating both versions */
		  this.midpversion = 1;
		  writerJar();
		  // Must follow writerJar, because the JAD size is read from the length of the written jar
		  // file.
		  if (jarWritten) writeJad();
		  this.midpversion = 2;
		  outputname = outputname + "20";
		  writerJar();
		  if (jarWritten) writeJad();
		  
	  }
	  else {
		  /* Creating one version */
		  writerJar();
		  if (jarWritten) writeJad();
	  }
	  }
  }

  /**
   * Write MaxDox library as an output JAR file.
   */
  public void writerJar() {
	  
	  // Binary mode writes only outputname + ".mbf" and produces no jar.
	  if (this.onlyBinary) {
		  writeBinaryFile();
	  }
	  else {
	  JarInputStream jis = null;
	  JarOutputStream jos = null;
	  jarWritten = false;
	  try {

      long starttime = System.currentTimeMillis();

      String jarin = maxdoxjar;
      
      if (midpversion == 2)
    	  jarin = maxdox20jar;

      jis = new JarInputStream(new FileInputStream(jarin));
      
       // Read previous manifest file
       Manifest man = jis.getManifest();
       ByteArrayOutputStream baos = new ByteArrayOutputStream();
       man.write(baos);
       String data = baos.toString("iso-8859-1");
       this.jad.setJarUrl(new File(this.outputname + ".jar").getName());
       man = manipulateManifest(data, this.jad);
       starttime = System.currentTimeMillis();
	   String jarname = this.outputname + ".jar";
	   jos = new JarOutputStream(
         new FileOutputStream(jarname), man);
      boolean hasmore = true;
      /* Copy old MaxDox library to output, leaving out selected features */
      while (hasmore) {
        try {
          JarEntry je = jis.getNextJarEntry();
          if (je == null) {
            hasmore = false;
            continue;
          }
          // This entry is never copied into any output jar.
          if (je.getName().equals("skipthis.txt"))
            continue;
          /* Leave out removed features */
          if (removeablefeatures.get(je.getName()) != null) {
            continue;
          }
          long cs = je.getCompressedSize();
          je.setCompressedSize(-1);
          jos.putNextEntry(je);
          if (!je.isDirectory()) {
            // The entry is copied in 1024-byte chunks, so its declared size is not needed. Any exception on one entry ends
            // the copy loop, and the document and base directory files are still added after it.
            byte[] filebuffer = new byte[1024];
            int bytesRead = 0;
            while ((bytesRead = jis.read(filebuffer)) != -1) {
              jos.write(filebuffer, 0, bytesRead);
            }
          }
          jos.closeEntry();
        } catch (Exception erkki) {
          erkki.printStackTrace();
          hasmore = false;
        }
      }
      /* Add binary document */
      JarEntry jer = new JarEntry("document");
      jos.putNextEntry(jer);
      jos.write(binary);
      jos.closeEntry();

      /* Add all files and binaries to jar */
      addFiles(jos);
      jis.close();
      jos.close();
      jarWritten = true;

      long endtime = System.currentTimeMillis();
    } catch (Exception e) {
      System.out.println(e.toString());
    } finally {
      try {
        if (jis != null) jis.close();
      } catch (IOException ioe) {
      }
      try {
        if (jos != null) jos.close();
      } catch (IOException ioe) {
      }
    }
	  }
  }
  

  /**
   * Write MaxDox applet library as an output JAR file.
   */
  public void writerAppletJar(String jarin, String outputname) {
    JarInputStream jis = null;
    JarOutputStream jos = null;
    try {

      long starttime = System.currentTimeMillis();

      jis = new JarInputStream(new FileInputStream(jarin));
      
      // Read previous manifest file
      Manifest man = jis.getManifest();
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      man.write(baos);
      baos.toString("iso-8859-1");
      starttime = System.currentTimeMillis();
	  String jarname = outputname + ".jar";
	  jos = new JarOutputStream( new FileOutputStream(jarname), man);
      boolean hasmore = true;
      
      /* Copy old MaxDox library to output */
      while (hasmore) {
        try {
          JarEntry je = jis.getNextJarEntry();
          if (je == null) {
            hasmore = false;
            continue;
          }
          if (je.getName().equals("skipthis.txt"))
            continue;
          
          // The applet copy keeps the manifest unchanged and removes no features. It streams each
          // entry in 1024-byte chunks, so the declared entry size is not needed.
          long cs = je.getCompressedSize();
          long size = je.getSize();
          jos.putNextEntry(je);
          if (!je.isDirectory()) {
            byte[] filebuffer = new byte[1024];
            int bytesRead = 0;
            while((bytesRead = jis.read(filebuffer)) != -1) {
                jos.write(filebuffer, 0, bytesRead);
            }
          }
          jos.closeEntry();
        } catch (Exception erkki) {
          erkki.printStackTrace();
          hasmore = false;
        }
      }
      /* Add binary document */
      JarEntry jer = new JarEntry("document");
      jos.putNextEntry(jer);
      jos.write(binary);
      jos.closeEntry();

      /* Add all files and binaries to jar */
      addFiles(jos);
      jis.close();
      jos.close();

      long endtime = System.currentTimeMillis();
    } catch (Exception e) {
      System.out.println(e.toString());
    } finally {
      try {
        if (jis != null) jis.close();
      } catch (IOException ioe) {
      }
      try {
        if (jos != null) jos.close();
      } catch (IOException ioe) {
      }
    }
  }

  /**
   * Create Jad file based on Jad data.
   */
  public void writeJad() {
	  // Binary mode writes no JAD.
	  if (!this.onlyBinary)
	  try {
		 File outfile = new File(outputname+".jad");
		 FileWriter fw = new FileWriter(outfile);
		 try {
		 jad.setSize(new File(outputname+".jar").length());
		 // The JAD carries only the file name of the jar. For example, "out/lib.jar" gives
		 // "lib.jar".
		 jad.setJarUrl(new File(outputname+".jar").getName());
		 String jadString = jad.toString();
		 fw.write(jadString, 0, jadString.length());
		 fw.flush();
		 } finally {
		 fw.close();
		 }
		 
	 } catch (IOException ioe) {
		 System.out.println(ioe.toString());
	 }
  }

  /**
   * Add files to JAR output stream
   * 
   * @param jos
   *          JAR output stream
   */
  private void addFiles(JarOutputStream jos) {

    // Iterative walk using two parallel stacks, so each directory is popped together with its jar
    // path. The base directory has a null name, so its files get bare entry names. A nested file
    // such as basedir/img/a.png becomes "img/a.png". Directories get no entries of their own.
    Stack filestack = new Stack();
    Stack namestack = new Stack();
    filestack.push(this.basedir);
    namestack.push(null);
    File dir = null;
    File[] files = null;
    FileInputStream fis = null;
    String dirname = null;
    String completedirname = null;
    int totalsize = 0;
    int totalfiles = 0;
    long starttime = 0;
    long endtime = 0;
    starttime = System.currentTimeMillis();
    try {
      while (!filestack.empty()) {
        dir = (File) filestack.pop();
        dirname = (String) namestack.pop();
        files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
          if (files[i].isFile()) {
            /* Skip project, document, jar, jad, db and XML files */
            if (!(files[i].getName().endsWith(".mxx")
                || files[i].getName().endsWith(".jar")
                || files[i].getName().endsWith(".mxx_prj")
                || files[i].getName().endsWith(".db")
                || files[i].getName().endsWith(".jad")
                || files[i].getName().endsWith(".MXX")
                || files[i].getName().endsWith(".XML")
                || files[i].getName().endsWith(".xml"))) {
              fis = new FileInputStream(files[i]);
              byte[] databuffer = new byte[(int) files[i].length()];
              totalsize += (int) files[i].length();
              totalfiles++;
              int read = 0;
              while (read < files[i].length()) {
                read += fis.read(databuffer, read, (databuffer.length - read));
              }
              fis.close();
              if (dirname == null) {
                jos.putNextEntry(new JarEntry(files[i].getName()));
              } else {
                jos.putNextEntry(new JarEntry(dirname + "/"
                    + files[i].getName()));
              }
              jos.write(databuffer);
              jos.closeEntry();
            }
          } else if ((files[i].isDirectory())
              && !(files[i].getName().equals("CVS"))) {
            filestack.push(files[i]);
            if (dirname == null) {
              namestack.push(files[i].getName());
            } else {
              completedirname = dirname + "/" + files[i].getName();
              namestack.push(completedirname);
            }
          }
        }
      }
    } catch (Exception e) {
      System.out.println(e.toString());
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException ioe) {
        }
      }
    }
    endtime = System.currentTimeMillis();
  }

  /**
   * Manipulate manifest based on Jad data. Old MaxDox Manifest is totally
   * replaced to remove the rests of old MaxDox.
   * 
   * @param manifest
   *          original manifest string
   * @param jadfile
   *          jad file created for the new MaxDox library
   * @return changed manifest
   */
    
    public Manifest manipulateManifest(String manifest, Jad jadfile) {
    //Change midlet description to match the one selected by user
		int start = manifest.indexOf("MIDlet-1:");
		// Each header below is rewritten the same way. partone keeps the text up to and including
		// the header key, and parttwo starts at the line break that ended the old value, so only
		// the value is replaced. A header that is absent leaves the text unchanged.
		int end = manifest.indexOf("\n", start+1);
		if (start > -1) {
			String partone = manifest.substring(0,start+"MIDlet-1:".length());
			String parttwo = manifest.substring(end);
			manifest = partone + " " + jadfile.name + ", " + jadfile.icon + ", x.Reader" + parttwo;
		}		
		start = manifest.indexOf("MIDlet-Description: ");
		end = manifest.indexOf("\n", start+1);
		if (start > -1) {
			String partone = manifest.substring(0,start+"MIDlet-Description: ".length());
			String parttwo = manifest.substring(end);
			manifest = partone + jadfile.desc + parttwo;
		}
		start = manifest.indexOf("MIDlet-Icon: ");
		end = manifest.indexOf("\n", start+1);
		if (start > -1) {
			String partone = manifest.substring(0,start+"MIDlet-Icon: ".length());
			String parttwo = manifest.substring(end);
			manifest = partone + jadfile.icon + parttwo;
		}	
		start = manifest.indexOf("MIDlet-Jar-URL: ");
		end = manifest.indexOf("\n", start+1);
		if (start > -1) {
			String partone = manifest.substring(0,start+"MIDlet-Jar-URL: ".length());
			String parttwo = manifest.substring(end);
			manifest = partone + jadfile.jarUrl + parttwo;
		}	
		start = manifest.indexOf("MIDlet-Name: ");
		end = manifest.indexOf("\n", start+1);
		if (start > -1) {
			String partone = manifest.substring(0,start+"MIDlet-Name: ".length());
			String parttwo = manifest.substring(end);
			manifest = partone + jadfile.name + parttwo;
		}	
		start = manifest.indexOf("Ref-URL: ");
		end = manifest.indexOf("\n", start+1);
		if (start > -1) {
			String partone = manifest.substring(0,start+"Ref-URL: ".length());
			String parttwo = manifest.substring(end);
			manifest = partone + jadfile.refurl + parttwo;
		}	
		start = manifest.indexOf("MIDlet-Vendor: ");
		end = manifest.indexOf("\n", start+1);
		if (start > -1) {
			String partone = manifest.substring(0,start+"MIDlet-Vendor: ".length());
			String parttwo = manifest.substring(end);
			manifest = partone + jadfile.vendor + parttwo;
		}	
		start = manifest.indexOf("MIDlet-Version: ");
		end = manifest.indexOf("\n", start+1);
		if (start > -1) {
			String partone = manifest.substring(0,start+"MIDlet-Version: ".length());
			String parttwo = manifest.substring(end);
			manifest = partone + jadfile.version + parttwo;
		}	
        
     // When the JAD has a binary URL, a Maxdox-Binary-URL header is inserted as the last main
     // attribute, just before the first blank line. With no blank line it is appended at the end.
     // This reads the builder's own jad rather than the
     // jadfile argument, and it sets the static Environment.binaryURL as a side effect.
     if (jad.binaryUrl != null) {
    	end = manifest.indexOf("\r\n\r\n") + 2;
     	if (end < 2) {
     		end = manifest.length();
     	}
     	Environment.binaryURL = jad.binaryUrl;
     	manifest = manifest.substring(0, end) + "Maxdox-Binary-URL: " + jad.binaryUrl + "\r\n" + manifest.substring(end);
    } else {
      Environment.binaryURL = null;
    }
	
    int index = 0;
    String headerEntry = "Name: ";
    String result = "";
    String line = "";
    // Rebuilds the manifest line by line, with each line keeping its own "\n". A "Name: " line
    // whose remainder, line break included, is a key in removeablefeatures drops that line and the
    // next three, so a removable section is taken to be exactly four lines long.
    while (index < manifest.length()) {
      line = manifest.substring(index, manifest.indexOf("\n", index) + 1);
      if (line.startsWith(headerEntry)) {
        String name = line.substring(headerEntry.length());
        if (removeablefeatures.get(name) != null) {
          /* Skip the removed feature's manifest section */
       index = manifest.indexOf("\n", index)+1;
       index = manifest.indexOf("\n", index)+1;
       index = manifest.indexOf("\n", index)+1;
       index = manifest.indexOf("\n", index)+1;
        }
        else {
          result += line;
          index += line.length();
        }
      } else {
        result += line;
        if (line.length() == 0) {
          index += 1; // End of file probably
        } else {
          index += line.length();
        }
      }
    }
    Manifest man = null;
    try {
      // Returns null if the rebuilt text does not parse as a manifest.
      man = new Manifest(new ByteArrayInputStream(result.getBytes()));
    } catch (Exception e) {
      System.out.println("Manifest manipulation failed: " + e);
    }
    return man;
  }

  
  /** 
   * Testing method
   * 
   * @param args 
   */
    
  public static void main(String[] args) {

    try {

      long starttime = System.currentTimeMillis();

      JarInputStream jis = new JarInputStream(new FileInputStream(jarfilein));
      // Read previous manifest file
      Manifest man = jis.getManifest();
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      man.write(baos);
      String data = baos.toString("iso-8859-1");
      System.out.println(data);
      starttime = System.currentTimeMillis();
      JarOutputStream jos = new JarOutputStream(
          new FileOutputStream(jarfileout), man);
      boolean hasmore = true;

      while (hasmore) {
        try {
          JarEntry je = jis.getNextJarEntry();
          // There is no null check here. At the end of the entries getName throws, and the catch
          // sets hasmore to false, which is how this loop finishes.
          if (je.getName().equals("skipthis.txt"))
            continue;
          long cs = je.getCompressedSize();
          int read = 0;
          long size = je.getSize();
          jos.putNextEntry(je);
          if (!je.isDirectory()) {
            // A size of -1 means the entry size is unknown. The entry is then left empty.
            if (size < 0) {
              System.out.println("Size too small, skipping");
            }
            else {   
              byte[] filebuffer = new byte[(int) size];
              while (read < size) {
                read += jis.read(filebuffer, read, (filebuffer.length - read));
              }
              jos.write(filebuffer, 0, filebuffer.length);
            }
          }
          jos.closeEntry();
          jis.closeEntry();
        } catch (Exception erkki) {
          System.out.println("Exception:" + erkki);
          hasmore = false;
        }
      }
      jis.close();
      jos.close();
      long endtime = System.currentTimeMillis();
    } catch (Exception e) {
      System.out.println(e.toString());
    }
  }

	/**
	 * Only binary. Write the binary file to disk
	 *
	 */
	private void writeBinaryFile() {

		try {
			File out = new File(outputname + ".mbf");
			FileOutputStream fos = new FileOutputStream(out);
			try {
				fos.write(binary);
			} finally {
				fos.close();
			}
		} catch (Exception ioe) {
			System.out.println(ioe.toString());
		}

	}
}
