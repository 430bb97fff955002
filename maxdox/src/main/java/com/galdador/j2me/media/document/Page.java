/*
 * A page of a J2ME document: it holds child boxes and a list of callouts, and can inherit size,
 * actions, labels and background from a template page. paintImage is the entry point for drawing.
 * It restores box sizes, or runs the frame animation, and then calls paint. paint draws the
 * background or template, moves each box along its spline, places it in one of three coordinate
 * systems and draws the visible callout on top. The callout index currentCall is shared by the
 * callout methods and paintCallout, and init must run before the callout list is used.
 */
package com.galdador.j2me.media.document;

import com.galdador.j2me.media.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Page extends Box {
	public String hidelabel=null;
	public String indexlabel=null;
	public String showlabel=null;
	public boolean showarrows=true;
	public boolean showlabels=true;
	public int bgColor=-1;
	public int currentCall=-1;
	public boolean calloutVisible=false;
	public Box indexBox=null;
	public String pagename=null;
	public Vector pageaction=null;
	public String screenpagename=null;
	public boolean istransparent = false;
	public int xp=0;
	public int yp=0;
	public int transition=-1;
	public boolean animated = false;
	public boolean defaultkeys=true;
	public int showtime=0;
	private boolean counting=false;
	private long starttime=0;
	private boolean initialized=false;
	private DocumentManager documentManager=null;
	private Graphics g;
	private Hashtable softkeyhash=null;
	private Image pattern=null;
	public Page template = null;
	private String leftlabel=null;
	private String rightlabel=null;

	public Vector boxes = new Vector();
	private Vector callouts = new Vector();
	public int height;
	public int width;
	private int xsp =0;
	private int ysp=0;

	public Page() {
		documentManager=DocumentManager.getDocumentManager();
	}

	public void setTemplate(Page t) {
		if (t==null) return;
		template=t;
		width=t.getWidth();
		height=t.getHeight();
		showarrows=t.showarrows;
		showlabels=t.showlabels;
		pageaction=t.pageaction;
		documentManager=DocumentManager.getDocumentManager();
	}

	/**
	 * Non-positive sizes count back from the screen size. For example, w=-10 on a 240-pixel-wide
	 * screen gives a width of 230, and w=0 gives the full screen width.
	 */
	public void setSize(int w, int h) {
		width=w;
		height=h;
		documentManager=DocumentManager.getDocumentManager();
		if (w<=0) {
			width=documentManager.getScreenWidth()+w;
		}
		if (h<=0) {
			height=documentManager.getScreenHeight()+h;
		}
	}


	// Onkeypress
	private Integer tmpinteger=new Integer(0);
	private Vector ref=null;
	private Vector tmpref=null;
	/**
	 * Looks in the template chain first, then in this page's own soft-key table. An entry here
	 * overrides the template's, and a missing entry falls back to the template's result.
	 */
	public Vector getAction(int action) {
		if (template!=null) tmpref=template.getAction(action);
		if (softkeyhash==null) return tmpref;
		tmpinteger=new Integer(action);
		ref=(Vector)softkeyhash.get(tmpinteger) ;
		if (ref==null) return tmpref;
		return ref;
	}

	// Background pattern
	public void setBackgroundPattern(String p) {
		// The literal string "null" is treated like a missing value. A pattern that fails to load
		// leaves the page with no pattern, so the solid colour or the template is drawn instead.
		if (p!=null && !p.equals("null")) try {
			pattern=Image.createImage(p);
		} catch (IOException x) {
			pattern=null;
		}
	}

	// Structure management
	public Box getCallout() {
		// Indexes by currentCall, so a callout must first be selected through showCallout,
		// nextCallout or previousCallout.
		if (callouts.size()<=0) return null;
		return (Box)callouts.elementAt(currentCall);
	}
	public int getHeight() {
		if (isgroup){
			return super.getHeight();
		} else
		return height;
	}
    public void setIndex(Box ib) {
        boxes.addElement(ib);
        indexBox=ib;
    }
	/**
	 * Resolution order: this page's own left label, then the template's label, then indexlabel.
	 */
	public String getLeftLabel() {
		if (template!=null) {
			if (leftlabel==null) {
				if (template.getLeftLabel()==null) return indexlabel;
				return template.getLeftLabel();
			} else
				return leftlabel;
		} else {
			if (leftlabel==null && indexlabel!=null) return indexlabel;
			return leftlabel;
		}
	}
 	public void setLocation(int x, int y) {
		xp=x;yp=y;
	}
	/**
	 * Resolution order: this page's own right label, then the template's label, then hidelabel or
	 * showlabel depending on whether the callout is showing.
	 */
	public String getRightLabel() {
		if (template!=null) {
			if (rightlabel==null) {
				if (template.getRightLabel()==null) {
					if (calloutVisible) return hidelabel;
					else return showlabel;
				} else
					return template.getRightLabel();
			} else
				return rightlabel;
		} else {
			if (rightlabel==null) {
				if (calloutVisible) return hidelabel;
				else return showlabel;
			} else return rightlabel;
		}
	}
	public void setScreenOrigo(int x, int y) {
		xsp=x;ysp=y;
	}
	public String getScreenPage() {
            return screenpagename;
        }
	public void setSoftKeyCommand(int key, String label, Vector commands) {
		if (softkeyhash==null) softkeyhash=new Hashtable();
		softkeyhash.put(new Integer(key), commands);
		// 11 = right soft key, 9 = left soft key
		if (key==11) rightlabel=label;
		if (key==9) leftlabel=label;
	}
	public void setUI(boolean ar, boolean la) {
		showarrows=ar;
		showlabels=la;
	}
	/**
	 * Grouped pages report the Box width; other pages report the page's own width field.
	 */
	public int getWidth() {
		if (isgroup){
			return super.width;
		} else
		return width;
       }
        public void addCallout(Box b) {
                callouts.addElement(b);
	}
	/**
	 * Replaces the whole callout list with the given vector rather than appending to it.
	 */
	public void addElement(Vector v) {
		callouts=v;
	}
        public void addElement(Box b) {
                boxes.addElement(b);
        }

	public boolean hasCallouts() {
		if (callouts.size()<=0) return false;
		else return true;
	}

	public void init() {
        int i;
        // The template is initialised before the initialized guard, so it is reached even when
        // this page has already been set up.
        if (template!=null) template.init();
        if (initialized) return;
	initialized=true;
	// Callouts without height are dropped
	for (i=0;i<callouts.size();i++) {
            ((Box)callouts.elementAt(i)).init();
			// Decrementing i after a removal makes the next pass examine the element that moved
			// into this slot.
			if (((Box)callouts.elementAt(i)).getHeight()<=0) callouts.removeElementAt(i--);
        };
        for (i=0;i<boxes.size();i++) ((Box)boxes.elementAt(i)).init();
    }

	/**
	 * Advances the selection cyclically. With three callouts, index 2 moves on to 0, and the
	 * starting value -1 moves to 0.
	 */
	public Box nextCallout() {
		if (callouts.size()==0) return null;
		currentCall++;
		if (currentCall>=callouts.size()) currentCall=0;
		if (currentCall<0) currentCall=callouts.size()-1;
		
		if (currentCall>=0 && currentCall<callouts.size()) {
			Box b=((Box)callouts.elementAt(currentCall));
			return b;
		} else return null;
		
	}
    private int painttime=0;
    private int lastpainttime=0;
    private int[] animvals=null;
    private boolean paintalles;
	/**
	 *
	 * MÅ OGSÅ TEGNE CALLOUT NÅR DENNE ER SYNLIG
	 */

	public void paint(Graphics g, boolean paintalles) {
            // Clears the manager's paintall request at the start of every paint.
            DocumentManager.getDocumentManager().paintall=false;
            // While a callout is showing, a partial repaint redraws only the callout and leaves
            // the page beneath it untouched.
            if (calloutVisible && !paintalles) {
        	paintCallout(g);
                return;
            }
            if (pattern==null) {
                if (template!=null) {
                    // The template paints the background using this page's location, screen origin
                    // and restart flag, so it lines up with this page and restarts along with it.
                    template.setLocation(xp, yp);
                    template.setScreenOrigo(xsp, ysp);
                    template.restartanim=restartanim;
                    template.paint(g,paintalles);
                } else if (!istransparent){
                    g.setColor(bgColor);
                    g.fillRect(0+xsp,0+ysp,documentManager.getScreenWidth(),
                          documentManager.getScreenHeight());
                }
	    } else {
                int w=pattern.getWidth();
                int h=pattern.getHeight();
                int i,u;
                int scrwidth=documentManager.getScreenWidth();
                int scrheight=documentManager.getScreenHeight();
		// Tiles the pattern from the screen origin until it covers the whole screen.
		for (u=0;u<scrheight;u+=h) {
                    for (i=0;i<scrwidth;i+=w)
	                g.drawImage(pattern, i+xsp,u+ysp, 0);
                }
            }
            Box b=null;

        	for (int i=0;i<boxes.size();i++) {
                    b=(Box)boxes.elementAt(i);

			    if (b.splinetype!=-1) {
			    	// Write splinevalues in program
			    	if (b.splineanimvals==null) {
						b.splineanimvals=new int[3];
						b.splineanimvals[2]=b.spline.length/4-1; // LAST FRAME
						b.splineanimvals[1]=0;
						b.splineanimvals[0]=b.splinetype;
		        }
			if(restartanim) b.lastspline=-1;
		        if (b.lastspline==-1) b.lastspline=System.currentTimeMillis();
			// One frame every 50 ms. For example, 275 ms after the start gives frame 5.
			b.splineanimvals[1]=(int)((System.currentTimeMillis()-b.lastspline)/50);

			    	// calcAnim maps the elapsed count to a spline frame, and the result is clamped
			    	// to the range from 0 to the last frame.
			    	int ind=b.calcAnim(b.splineanimvals);
			    	if (ind<0) ind=0;
					if (ind>b.splineanimvals[2]) ind=b.splineanimvals[2];
					if (b.splineanimvals[1]==-1) b.lastspline=System.currentTimeMillis();
					if(restartanim) b.lastspline=-1;
					// Interpolate with new value
				if (b.image==null) {
					if (b.sparer1!=-1) {
						if (b.sparer2!=-1) {
							b.setRadius(b.spline[ind*4+2],b.spline[ind*4+3]);
							b.xPos=b.spline[ind*4+0];
							b.yPos=b.spline[ind*4+1];
					} else {
						b.setRadius(b.spline[ind*4+2]);
						b.xPos=b.spline[ind*4+0];
						b.yPos=b.spline[ind*4+1];
					}
				} else if (b.sparex2!=-1) {
					b.setLine(b.spline[ind*4+0],b.spline[ind*4+1],b.spline[ind*4+2],b.spline[ind*4+3], b.lineRGB);
				} else {
					b.setWidth(b.spline[ind*4+2]);
					b.setHeight(b.spline[ind*4+3]);
					b.xPos=b.spline[ind*4+0];
					b.yPos=b.spline[ind*4+1];
				}
				} else {
					// IMAGE
					b.xPos=b.spline[ind*4+0];
					b.yPos=b.spline[ind*4+1];
				}

				}

                // Resets the graphics translation to the origin, so that each box is placed
                // absolutely rather than relative to the previous box.
                g.translate(0-g.getTranslateX(), 0-g.getTranslateY());
                // 0 = page, 1 = relative, 2 = screen coordinates
                if(b.coordinateSystem==0) {
    		    // Page coordinates add the page location, the screen origin and the translation
    		    // captured in paintImage.
    		    translateToPageCoordinates(g, b.xPos+xp+xsp+gx, b.yPos+yp+ysp+gy,b);
        	    b.paintImage(g,restartanim);
                } else if(b.coordinateSystem==1) {
                   translateToRelativeCoordinates(g, b.xPos, b.yPos, b, false);
                   b.paintImage(g, restartanim);
		} else if(b.coordinateSystem==2) {
		    translateToScreenCoordinates(g, b.xPos,b.yPos,b);
		    b.paintImage(g,restartanim);
                }
            }
            // The callout is drawn last so that it sits above every box.
            if (calloutVisible) paintCallout(g);
            // The restart request lasts for one paint only.
            restartanim=false;
	}
	
	
	/**
	 * showtime is in milliseconds, and 0 disables the timer. The first call starts the clock. Once
	 * the time has elapsed, interaction event 1 is sent and counting is cleared, so the next call
	 * starts a new period.
	 */
	public void checkTime() {
		if (showtime==0) return;
		if (!counting) {
			counting=true;
			starttime=System.currentTimeMillis();
		}
		if (showtime<System.currentTimeMillis()-starttime) {
			counting=false;
			DocumentManager.getDocumentManager().interactionEvent(1);
		}
	}
	
	/**
	 * Sets firsttimer so that the next non-animated paint restores box sizes, and resets every
	 * child box's frames.
	 */
	public void resetAllFrames() {
		restartanim=restartanim;
		Box b=null;
		for (int i=0;i<boxes.size();i++) {
			b=(Box)boxes.elementAt(i);
			firsttimer=true;
			b.resetAllFrames();
		}
	}
	
	private boolean firsttimer=true;
	private int gx=0;
	private int gy=0;
    boolean isvisible = false;
    public boolean restartanim=false;
   
	public void paintImage(Graphics g, boolean restart) {
		// A restart request resets every child before anything is drawn.
		restartanim=restart;
		if (restartanim) resetAllFrames();
    	if( isconditional )
		{
        	// A conditional page is drawn only while the context variable varname equals varval.
        	// Any missing piece hides it.
        	if (varname==null) {
        		 isvisible = false;
                return;
             }
   			if (varval==null) {
     		    isvisible = false;
        	    return;
            }
	    	if (Context.getContext().getVar(varname)==null) {
		    isvisible = false;
			return;
		   }
       		if (!Context.getContext().getVar(varname).equals(varval))	 {
		    isvisible = false;
			return;
			}
	           // just became visible
           if( !isvisible )
           {
        	    // On the change from hidden to visible, the animation restarts from its first
        	    // frame.
        	    resetAllFrames();
            	restartanim=true;
				isvisible = true;
           }
        }
  	if (restartanim) firsttimer=true;
		if (!animated) {
			// A page with its own spline restores the box sizes on every paint.
			if (splinetype!=-1) firsttimer=true;

			if (firsttimer) {
			    Box b=null;
				// First paint -> restore sizes from the spare variables

Enumeration e=boxes.elements();
	while (e.hasMoreElements()) {

                b=(Box)e.nextElement();
					// Each box is given the page size, which the relative and screen-coordinate
					// placements use as their reference.
					b.screenwidth=getWidth();
					b.screenheight=getHeight();
				if(b.sparer1!=-1) {
					if (b.sparer2!=-1){
						b.setRadius(b.sparer1,b.sparer2);
					} else {
						b.setRadius(b.sparer1);
					}
				} else if (b.sparex2!=-1) {
					b.setLine(b.xPos, b.yPos, b.sparex2, b.sparey2, b.lineRGB);
				} else {
					b.setHeight(b.spareh);
	                b.setWidth(b.sparew);
				}
			}
				firsttimer=false;
			}


			// Offsets are cleared, and the caller's current translation is kept in gx and gy, so
			// the boxes are positioned relative to where this page itself is drawn.
			xp=0;
			xsp=0;
			yp=0;
			ysp=0;
            gx=g.getTranslateX();
            gy=g.getTranslateY();

            restartanim=restartanim;
	    paint(g,false);
			return;
		} else {
            // Paints only one image at a time, and that is the currently animated
			if (firsttimer) {
				firsttimer=false;
		                // In animated mode each box is one frame. The first box supplies the
		                // initial delay, and totalframes is the index of the last box.
		                delay=((Box)boxes.elementAt(0)).delay;
 		                totalframes=boxes.size()-1;
			}
                        // Paints the background image
                        super.paintImage(g, restartanim);
	                    // Only the box at the current frame cframe is drawn, and it sets the delay
	                    // that applies to that frame.
	                    Box b=((Box)boxes.elementAt(cframe));
                            delay=b.delay;
                            b.paintImage(g, restartanim);
		}
	}

	/**
	 * Moves the selection back cyclically. From index 0 it wraps to the last callout.
	 */
	public Box previousCallout() {
        if (callouts.size()==0) return null;
        currentCall--;
        if (currentCall>=callouts.size()) currentCall=0;
        if (currentCall<0) currentCall=callouts.size()-1;

        if (currentCall>=0 && currentCall<callouts.size()) {
            Box b=((Box)callouts.elementAt(currentCall));
            return b;
        } else return null;

    }



	public void showCallout(boolean c) {
            calloutVisible=c;
            // Showing the callout with nothing selected selects the first one.
            if (calloutVisible && currentCall<0) currentCall=0;
	}

    private void paintCallout(Graphics g) {
        Box b=getCallout();
        if (b==null) return;

		if(b.coordinateSystem==0) {
                    // Unlike paint, page coordinates for a callout do not add the captured gx and
                    // gy translation.
                    g.translate(0-g.getTranslateX(), 0-g.getTranslateY());
	    	    translateToPageCoordinates(g,b.xPos+xp+xsp, b.yPos+yp+ysp, b);
                    b.paintImage(g, restartanim);
		}
                else if (b.coordinateSystem==1) {
       		    g.translate(0-g.getTranslateX(), 0-g.getTranslateY());
                    translateToRelativeCoordinates(g, b.xPos, b.yPos, b, false);
        	    b.paintImage(g, restartanim);
                } else if (b.coordinateSystem==2) {
               	   g.translate(0-g.getTranslateX(), 0-g.getTranslateY());
                   translateToScreenCoordinates(g, b.xPos, b.yPos, b);
               	   b.paintImage(g, restartanim);
                }
    }
    private int subpixelValue(int pxl)
    {
   		return 0;
    }

	/**
	 * Page coordinates are 1-based, so x=1 maps to pixel 0 before the box's anchor is applied.
	 */
	private void translateToPageCoordinates(Graphics g,int x, int y,Box b) {
       	int sx=x-1;
       	int sy=y-1;

       	sx=b.anchorX(sx);
       	sy=b.anchorY(sy);

       	g.translate(sx,sy);
	}

        private void translateToRelativeCoordinates(Graphics g, int x, int y, Box b, boolean restore)
        {
            int w,h;

                // x and y are percentages of the box's reference size. For example, x=50 with a
                // screenwidth of 240 gives 120.
                h=b.screenheight; w=b.screenwidth;
                h = h*y/100;
                w = w*x/100;

                w=b.anchorX(w);
                h=b.anchorY(h);

                // Both branches reset the translation. Only the non-restore branch then moves to
                // the computed position.
                if (restore) {
                    g.translate(0-g.getTranslateX(), 0-g.getTranslateY());
                } else {
             	    g.translate(0-g.getTranslateX(),0-g.getTranslateY());
                	g.translate(w+xsp+gx,h+ysp+gy);
                }
        }
    private void translateToScreenCoordinates(Graphics g,int x, int y,Box b) {
        int sw, sh;

       	sw=x-1; sh=y-1;
        // Non-positive coordinates count from the right/bottom edge
	if (x<=0) {
		sw=b.screenwidth+x;
	}
	if (y<=0) {
		sh=b.screenheight+y;
	}
       	sw=b.anchorX(sw);
       	sh=b.anchorY(sh);

       	// Translates relative to the current translation, which the callers have already reset to
       	// the origin.
       	g.translate(sw+xsp+gx,sh+ysp+gy);
    }
}
