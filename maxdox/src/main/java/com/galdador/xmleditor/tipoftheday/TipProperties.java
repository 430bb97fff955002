/*
 * Keeps tip-of-the-day state in a Properties table loaded from and saved to
 * tipoftheday/tipoftheday.properties under the working directory. The keys are tips (the tip
 * count), currentTip (a 1-based index), tipN and tipImageN for each tip, and showTips. getInstance
 * hands out one lazily built shared copy, and moving between tips saves straight away.
 */
package com.galdador.xmleditor.tipoftheday;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class TipProperties extends Properties
{
	private static TipProperties properties = null;
	private String tipPropertiesFile;


	/**
	 * Creates a new instance of TipProperties
	 */
	public TipProperties()
	{
		super();

		tipPropertiesFile = System.getProperty("user.dir")
			+ File.separatorChar + "tipoftheday"
			+ File.separatorChar + "tipoftheday.properties";
		File tipFile = new File(tipPropertiesFile);

		try(FileInputStream in = new FileInputStream(tipFile))
		{
			this.load(in);
		}
		catch(Exception ex)
		{
			// When loading fails, the table stays empty. getCurrentTip then returns 0, and the
			// methods that parse currentTip or tips throw NumberFormatException.
			System.out.println("error loading properties:" + ex);
		}
	}

	public void save()
	{
		try(FileOutputStream out = new FileOutputStream(tipPropertiesFile))
		{
			this.store(out, "TipOfTheDay Properties");
		}
		catch(Exception ex)
		{
			System.out.println("Error saving TipOfTheDay properties:" + ex);
		}
	}

	public void previousTip()
	{
		int currentTip = Integer.parseInt(getProperty("currentTip"));
		int numTips = Integer.parseInt(getProperty("tips"));

		currentTip--;

		// Wraps backwards: with tips=5, a currentTip of 1 drops to 0 and becomes 5.
		if(currentTip < 1)
		{
			currentTip = numTips;
		}

		this.setProperty("currentTip", "" + currentTip);
		save();
	}

	public void nextTip()
	{
		int currentTip = Integer.parseInt(getProperty("currentTip"));
		int numTips = Integer.parseInt(getProperty("tips"));

		currentTip++;

		// Wraps forwards: with tips=5, a currentTip of 5 rises to 6 and becomes 1.
		if(currentTip > numTips)
		{
			currentTip = 1;
		}

		this.setProperty("currentTip", "" + currentTip);
		save();
	}

	public String getTipText()
	{
		int currentTip = Integer.parseInt(getProperty("currentTip"));

		// For currentTip 3 this reads key tip3 and returns null when it is absent.
		return getProperty("tip" + currentTip);

	}

	public String getTipImage()
	{
		int currentTip = Integer.parseInt(getProperty("currentTip"));

		return getProperty("tipImage" + currentTip);
	}

	public void setShowTips(boolean show)
	{
		if(show)
		{
			this.setProperty("showTips", "true");
		}
		else
		{
			this.setProperty("showTips", "false");
		}
	}

	public boolean getShowTips()
	{
		// A missing key counts as true, and any value other than exactly "true" counts as false.
		String show = getProperty("showTips", "true");

		if(show.equals("true"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public int getCurrentTip()
	{

		return Integer.parseInt(getProperty("currentTip", "0"));
	}

	public static TipProperties getInstance()
	{
		// Built on the first call and returned on every later one, so the window and other callers
		// share the same state.
		if(properties == null)
		{
			properties = new TipProperties();

		}

		return properties;
	}
}
