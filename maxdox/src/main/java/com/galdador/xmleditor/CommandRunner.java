/*
 * Runs an external command in a given directory, collects every line it writes to stdout and
 * stderr into errorString, and records its exit code. Two reader threads drain both pipes while
 * the caller waits, so the child cannot stall on a full pipe buffer.
 */
package com.galdador.xmleditor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CommandRunner {
	
	/**
	 * Stays Integer.MIN_VALUE if starting the process or waiting for it fails.
	 */
	private int returnValue = Integer.MIN_VALUE;
	private String errorString = "";
	
	public int getReturnValue() {
		return returnValue;
	}
	
	public String getErrorString() {
		return errorString;
	}
	
	public static void main(String[] args) {
		new CommandRunner().run(args, null);
	}
	
	public void run(String[] args, File dir)
	 {
		  try
		         {
			 	// An empty argument array ends the whole JVM with status -1. A single argument is
			 	// passed as one string that exec splits on whitespace; several arguments are
			 	// passed separately.
			 	if (args.length  < 1) System.exit(-1);
		         Process pro = null;
		         if (args.length > 1) pro =Runtime.getRuntime().exec(args, null, dir); else pro =Runtime.getRuntime().exec(args[0], null, dir); 
		         InputStream error = pro.getErrorStream();
		         InputStream output = pro.getInputStream();
		         Thread err = new Thread(new OutErrReader(error));
		         Thread out = new Thread(new OutErrReader(output));
		         out.start();
		         err.start();
		         // waitFor does not join the reader threads, so they are joined afterwards.
		         returnValue = pro.waitFor();
		         out.join();
		         err.join();
		  } catch (IOException e) {
		   e.printStackTrace();
		  } catch (InterruptedException e) {
		   e.printStackTrace();
		  }
		 }


		class OutErrReader implements Runnable
		 {

		  InputStream is;
		 
		  public OutErrReader(InputStream is) {
		   this.is = is;
		  }
		 
		  public void run() {
		   try {
		         BufferedReader in = new BufferedReader(
		                                new InputStreamReader(is));

		         String temp = null;
		         
		         while ((temp = in.readLine()) != null) {
		        	 // Both reader threads append to the same field, so each append locks the
		        	 // outer instance; lines from the two streams may still interleave.
		        	 synchronized (CommandRunner.this) {
		        		 errorString  += (temp+" \n");
		        	 }
		         }

		         is.close();
		   } catch (Exception e) {
		    e.printStackTrace();
		   }
		  }
		 }
	
}
