/*
 * Ant task that reads file names, one per line, from the input file with ".optimize" appended and
 * deletes each one under the classes directory; Ant calls both setters before execute runs.
 */
package com.galdador.media;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class OptimizerAntTask extends Task 
{
  private Compiler compiler = null;
  private String classes = "";
  private String driverfile = "";

  public OptimizerAntTask()
  {
  }

  public void setInputFile(String inputFile)
  {
    driverfile = inputFile;
  }

  public void setClassesDir(String classesDir)
  {
    classes = classesDir;
  }

  public void execute() throws BuildException
  {
    try
    {
      boolean more = true;
      BufferedReader br = new BufferedReader(new FileReader(driverfile+".optimize"));
      String fname = "";
      while(more)
      {
	try
	{
	  // Reading stops at end of file or at the first read error.
	  fname = br.readLine();
	  if(fname != null)
	  {
	    File f = new File(classes+"/"+fname);
	    f.delete();
	  }
	  else
	  {
	    more = false;
	  }
	}
	catch(Exception e)
	{
	  more = false;
	}
      }
      try
      {
	br.close();
      }
      catch(Exception e)
      {
      }
    }
    catch(Exception e)
    {
      throw new BuildException(e);
    }
  }

}
