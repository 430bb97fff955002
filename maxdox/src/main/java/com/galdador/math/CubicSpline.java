/*
 * Fits cubic splines through sampled points and evaluates them, and turns keyed position and size
 * tracks into a comma-separated stream of sampled rectangles. An instance copies its points into
 * its own arrays. calcDeriv must run before interpolate, because interpolate reads the second
 * derivatives in y2, which stay zero until then and so give straight-line results. The static
 * interpolate applies the same formula to arrays the caller passes in. doTheMath unpacks triples
 * from two Vectors, builds four splines from them and samples them every 50 key units.
 */
package com.galdador.math;

import java.util.Enumeration;
import java.util.Vector;

public class CubicSpline
	{
	private int npoints = 0;
	private double[] y  = null;
	private double[] x  = null;
	/**
	 * Second derivative at each point, filled by calcDeriv and read by interpolate.
	 */
	private double[] y2 = null;
	/**
	 * End slopes for a clamped spline; any value above 0.99E30, including the 1.0E40 default,
	 * makes calcDeriv use a natural end whose second derivative is zero.
	 */
	private double yp1 = 0;
	private double ypn = 0;

	public CubicSpline (double[] xx, double[] yy)
		{
		npoints = xx.length;
		if (npoints != yy.length)
			{
			throw new IllegalArgumentException ("Arrays x and y are of different length");
			}
		x = new double[npoints];
		y = new double[npoints];
		y2 = new double[npoints];
		for (int i=0; i<npoints; i++)
			{
			x[i] = xx[i];
			y[i] = yy[i];
			}
		yp1 = 1.0E40;
		ypn = 1.0E40;
		}

	/**
	 * Allocates zeroed arrays of npts points; resetData must fill them before calcDeriv is used.
	 */
	public CubicSpline (int npts)
		{
		npoints = npts;
		x = new double[npoints];
		y = new double[npoints];
		y2 = new double[npoints];
		yp1 = 1.0E40;
		ypn = 1.0E40;
		}

	/**
	 * Overwrites the points in place; the new length must equal the one fixed at construction,
	 * since the arrays are never reallocated.
	 */
	public void resetData (double[] xx, double[] yy)
		{
		if (xx.length != yy.length)
			{
			throw new IllegalArgumentException ("Arrays x and y are of different length");
			}
		if (npoints != xx.length)
			{
			throw new IllegalArgumentException ("Original array length not matched by new array length");
			}
		for (int i=0; i<npoints; i++)
			{
			x[i] = xx[i];
			y[i] = yy[i];
			}
		}

	public static CubicSpline zero (int npts)
		{
		CubicSpline aa = new CubicSpline (npts);
		return aa;
		}

	public static CubicSpline[] oneDarray (int n, int npts)
		{
		CubicSpline[] a;

		a = new CubicSpline[n];
		for (int i=0; i<n; i++) { a[i] = zero (npts); }
		return a;
		}

	public void setDerivLimits (double yp1val, double ypnval)
		{
		yp1 = yp1val;
		ypn = ypnval;
		}

	/**
	 * Returns the field itself, so writes to the returned array change later interpolation.
	 */
	public double[] getDeriv ()
		{
		return y2;
		}
	
	/**
	 * Solves the tridiagonal system for second derivatives: the forward loop eliminates the
	 * sub-diagonal, keeping the factor in y2 and the reduced right side in u, and the last loop
	 * back-substitutes down from the final point. Needs at least two points with strictly
	 * increasing x, since it indexes x[1] and divides by neighbouring x differences.
	 */
	public void calcDeriv()
		{
		int ii;
		double p=0, qn=0, sig=0, un=0;
		double[] u = new double[npoints];

		if (yp1 > 0.99E30)
			{
			y2[0] = u[0] = 0;
			}
		else
			{
			y2[0] = -0.5;
			u[0] = (3 / (x[1] - x[0]) * ((y[1] - y[0]) / (x[1] - x[0]) - yp1));
			}
		for (ii=1; ii<=(npoints-2); ii++)
			{
			sig = (x[ii] - x[ii-1]) / (x[ii+1] - x[ii-1]);
			p = sig * y2[ii-1] + 2;
			y2[ii] = (sig-1) / p;
			u[ii] = (y[ii+1] - y[ii]) / (x[ii+1] - x[ii]) - (y[ii] - y[ii-1]) / (x[ii] - x[ii-1]);
			u[ii] = (6 * u[ii] / (x[ii+1] - x[ii-1]) - sig * u[ii-1]) / p;
			}
		if (ypn > 0.99E30)
			{
			qn = un = 0;
			}
		else
			{
			qn = 0.5;
			un = 3 / (x[npoints-1] - x[npoints-2]) * (ypn - (y[npoints-1] - y[npoints-2]) / (x[npoints-1] - x[npoints-2]));
			}
		// With two points and natural ends the middle loop is skipped: y2[1] = (0 - 0)/(0 + 1) = 0
		// and then y2[0] = 0, so the curve is the straight line between them.
		y2[npoints-1] = (un - qn*u[npoints-2]) / (qn * y2[npoints-2] + 1);
		for (int k=npoints-2; k>=0; k--)
			{
			y2[k] = y2[k] * y2[k+1] + u[k];
			}
		}
	
	/**
	 * Evaluates the spline at xx, throwing for xx outside [x[0], x[npoints-1]].
	 */
	public double interpolate (double xx)
		{
		int k=0;
		int klo=0, khi=0;
		double h=0, b=0, a=0, yy=0;

		if (xx<x[0] || xx>x[npoints-1])
			{
			throw new IllegalArgumentException ("x is outside the range of data points");
			}

		klo = 0;
		khi = npoints-1;
		// Bisection keeps x[klo] <= xx < x[khi] until the two indices are adjacent; with x =
		// {0,5,7,10} and xx = 6, k=1 sets klo=1 and k=2 sets khi=2, giving h=2 and a=b=0.5.
		while (khi - klo > 1)
			{
			k = (khi + klo) >> 1;
			if (x[k] > xx)
				{
				khi = k;
				}
			else
				{
				klo = k;
				}
			}
		h = x[khi] - x[klo];
		if (h == 0)
			{
			throw new IllegalArgumentException ("Two values of x are identical: point " + klo + " (" + x[klo] + ") and point " + khi + " (" + x[khi] + ")");
			}
		a = (x[khi] - xx) / h;
		b = (xx - x[klo]) / h;
		// a and b are the linear weights; the y2 terms add the cubic correction, which is zero
		// when y2 is all zero.
		yy = a*y[klo] + b*y[khi] + ( (a*a*a - a)*y2[klo] + (b*b*b - b)*y2[khi] ) * (h*h) / 6.0;
		return yy;
		}
	
	/**
	 * Does not check the range of xx, so values beyond either end are extrapolated from the first
	 * or last interval.
	 */
	public static double interpolate (double xx, double[] x, double[] y, double[] y2)
		{
		int n=0, klo=0, khi=0;
		int k=0;
		double h=0, b=0, a=0, yy=0;

		if (x.length != y.length || x.length != y2.length || y.length != y2.length)
			{
			throw new IllegalArgumentException ("array lengths are not all equal");
			}

		n = x.length;
		klo = 0;
		khi = n-1;
		while (khi - klo > 1)
			{
			k = (khi + klo) >> 1;
			if (x[k] > xx)
				{
				khi = k;
				}
			else
				{
				klo = k;
				}
			}
		h = x[khi] - x[klo];
		if (h == 0)
			{
			throw new IllegalArgumentException ("Two values of x are identical");
			}
		a = (x[khi] - xx) / h;
		b = (xx - x[klo]) / h;
		yy = a*y[klo] + b*y[khi] + ( (a*a*a - a)*y2[klo] + (b*b*b - b)*y2[khi] ) * (h*h) / 6.0;
		return yy;
		}

	/**
	 * Prints the spline at 0.5 to 9.5 in half steps, then runs doTheMath on three position triples
	 * and one size triple.
	 */
	public static void main (String[] x)
		{
		CubicSpline cp = new CubicSpline (4);
		double[] xx = {0,5,7,10};
		double[] yy = {100,100,110,300};
		cp.resetData (xx, yy);
		cp.calcDeriv();
		for (int i=1; i<20; i++)
			{
			double p = cp.interpolate ((double)i/2);
			System.out.println (p);
			}
		
		
		
		Vector joo = new Vector();
		Vector jou = new Vector();
		joo.add (new Double ("0"));
		joo.add (new Double ("100"));
		joo.add (new Double ("100"));
		joo.add (new Double ("800"));
		joo.add (new Double ("400"));
		joo.add (new Double ("500"));
		joo.add (new Double ("1600"));
		joo.add (new Double ("100"));
		joo.add (new Double ("100"));
		jou.add (new Double ("0"));
		jou.add (new Double ("100"));
		jou.add (new Double ("100"));
		System.out.println (joo);
		System.out.println (jou);
		System.out.println (doTheMath (joo, jou, "CUBICSPLINE"));
		}

	public static String doTheMath (Vector posses, Vector sizes, String type)
		{
		String theresult = "";
		int i=0;
		Double d1, d2, d3;
		boolean useposses = true;
		boolean usesizes = true;

		// Each entry is a (key, first value, second value) triple, so integer division by three
		// counts the entries.
		int pvals = posses.size();
		pvals /= 3;
		if (pvals == 0) { return "0"; }
		int svals = sizes.size();
		svals /= 3;
		if (svals == 0) { return "0"; }

		// NB: we add fake entries for single-spec timelines simply to avoid errors in the data allocation
		// and the 'interpolations' that use them -- however, we use the JUST the CONSTANT VALUES (not the 
		// 'interpolations' based on the bogusly dummied-in fake entries) so as to assure that single-spec
		// timelines generate constant-valued streams!
		if (pvals == 1)
			{
			posses.add (new Double (100));
			posses.add (new Double (100));
			posses.add (new Double (100));
			pvals = 2;
			useposses = false;
			}
		if (svals == 1)
			{
			sizes.add (new Double (100));
			sizes.add (new Double (100));
			sizes.add (new Double (100));
			svals = 2;
			usesizes = false;
			}

		double[] pkeys = new double[pvals];
		double[] px = new double[pvals];
		double[] py = new double[pvals];
		Enumeration pee = posses.elements();
		i=0;
		// Reads three elements per pass, so a size that is not a multiple of three makes
		// nextElement throw once the elements run out.
		while (pee.hasMoreElements())
			{
			d1 = (Double) pee.nextElement();
			d2 = (Double) pee.nextElement();
			d3 = (Double) pee.nextElement();
			pkeys[i] = d1.doubleValue();
			px[i] = d2.doubleValue();
			py[i] = d3.doubleValue();
			++i;
			}

		double[] skeys = new double[svals];
		double[] sw = new double[svals];
		double[] sh = new double[svals];
		Enumeration see = sizes.elements();
		i=0;
		while (see.hasMoreElements())
			{
			d1 = (Double) see.nextElement();
			d2 = (Double) see.nextElement();
			d3 = (Double) see.nextElement();
			skeys[i] = d1.doubleValue();
			sw[i] = d2.doubleValue();
			sh[i] = d3.doubleValue();
			++i;
			}
	
		CubicSpline pxs = new CubicSpline (pkeys, px);
		CubicSpline pys = new CubicSpline (pkeys, py);
		CubicSpline sws = new CubicSpline (skeys, sw);
		CubicSpline shs = new CubicSpline (skeys, sh);
		// Skipping calcDeriv leaves y2 at zero, which reduces interpolate to linear interpolation.
		if (!type.equals ("LINEAR"))
			{
			pxs.calcDeriv();
			pys.calcDeriv();
			sws.calcDeriv();
			shs.calcDeriv();
			}
		// The last key is taken as the track's largest, relying on keys being in ascending order.
		double maxposkey = pkeys[pkeys.length-1];
		double maxsizekey = skeys[skeys.length-1];
		double maxkey = maxposkey;
		if (maxkey<maxsizekey)
			{
			maxkey = maxsizekey;
			}
		double key = 0;
		double sizekey = 0;
		double poskey = 0;
		// sample every 50 key units
		for (int j=0; j<=(maxkey/50.0); j++)
			{
			// Samples are joined by commas, so the result reads x,y,w,h,x,y,w,h and so on; for a
			// maximum key of 1600, j runs from 0 to 32, giving 33 samples.
			if (!theresult.equals (""))
				{
				theresult += ",";
				}
			key = j * 50;
			// Keys beyond a track's last key are clamped to it, so the shorter track holds its
			// final value; sampling starts at 0, so a first key above 0 makes interpolate throw.
			if (key < maxsizekey)
				{
				sizekey = key;
				}
			else
				{
				sizekey = maxsizekey;
				}
			if (key < maxposkey)
				{
				poskey = key;
				}
			else
				{
				poskey = maxposkey;
				}

			// First triple's values, used unchanged when the track was padded.
			int xpos = ((Double) posses.elementAt(1)).intValue();
			int ypos = ((Double) posses.elementAt(2)).intValue();
			if (useposses)
				{
				// The int cast truncates toward zero.
				xpos = (int) pxs.interpolate (poskey);
				ypos = (int) pys.interpolate (poskey);
				}

			int width = ((Double) sizes.elementAt(1)).intValue();
			int height = ((Double) sizes.elementAt(2)).intValue();
			if (usesizes)
				{
				width = (int) sws.interpolate (sizekey);
				height = (int) shs.interpolate (sizekey);
				}

			int time = (int)key;
			theresult += (xpos + "," + ypos + "," + width + "," + height);
			}
		return theresult;
		}
	}
