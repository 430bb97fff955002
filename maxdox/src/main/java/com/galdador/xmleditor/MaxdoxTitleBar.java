package com.galdador.xmleditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Custom title bar with icon, title text and minimize, maximize and exit buttons.
 */
public class MaxdoxTitleBar extends JPanel{
    
    boolean trialversion=true;
    
    private Font titlefont=null;
    private boolean maxicon=true;
    
    /** Creates a new instance of MaxdoxTitleBar */
    public MaxdoxTitleBar() {
        initImages();
        titlefont=new Font("Arial",Font.BOLD,12);
        this.setMinimumSize(new Dimension(640,23));
        this.setPreferredSize(new Dimension(640,23));
        this.setSize(640,23);
    }
    String titletext="Maxdox Editor";
    String trialtitletext="Maxdox Editor Trial Version";
    private Image titleiconimage=null;
    private Image titleimage=null;
    private Image titlepieceimage=null;
    private Image maximizeimage=null;
    private Image minimizeimage=null;
    private Image normalizeimage=null;
    private Image exitimage=null;
    private void initImages(){
        
        try{
            URL titleIconUrl = this.getClass().getResource("/g/titleicon.png");
            URL longTitleUrl = this.getClass().getResource("/g/long_title.png");
            URL titlePieceUrl = this.getClass().getResource("/g/titlepiece.png");
            URL maximizeUrl = this.getClass().getResource("/g/maximize.png");
            URL minimizeUrl = this.getClass().getResource("/g/minimize.png");
            URL exitUrl = this.getClass().getResource("/g/exit.png");
            URL normalizeUrl = this.getClass().getResource("/g/normalize.png");
            
            titleiconimage=Toolkit.getDefaultToolkit().getImage(titleIconUrl);
            titleimage=Toolkit.getDefaultToolkit().getImage(longTitleUrl);
            titlepieceimage=Toolkit.getDefaultToolkit().getImage(titlePieceUrl);
            maximizeimage=Toolkit.getDefaultToolkit().getImage(maximizeUrl);
            minimizeimage=Toolkit.getDefaultToolkit().getImage(minimizeUrl);
            exitimage=Toolkit.getDefaultToolkit().getImage(exitUrl);
            normalizeimage=Toolkit.getDefaultToolkit().getImage(normalizeUrl);
            //Wait for the images to load before we continue.
            JLabel empty=new JLabel();
            MediaTracker mediaTracker=new MediaTracker(empty);
            mediaTracker.addImage(titleiconimage, 0);
            mediaTracker.addImage(titleimage, 1);
            mediaTracker.addImage(titlepieceimage, 2);
            mediaTracker.addImage(maximizeimage, 3);
            mediaTracker.addImage(minimizeimage, 4);
            mediaTracker.addImage(exitimage, 5);
            mediaTracker.addImage(normalizeimage, 6);
            
            try { mediaTracker.waitForAll(); }
            catch (InterruptedException ie) {
                System.err.println(ie);
                System.exit(1);
            }
        }catch(Exception e){}
       
    }
    /**
     * The title text is fixed; the given text is ignored.
     */
    public void setText(String text){
    }
    public void paint(java.awt.Graphics g){
        Graphics2D g2d = (Graphics2D)g;
        g.drawImage(titleiconimage,0,2,this);
        g.setFont(titlefont);
        g.setColor(Color.WHITE);
        
        FontRenderContext frc=g2d.getFontRenderContext();
        LineMetrics lm=titlefont.getLineMetrics(titletext,frc);
        int textheight=(int)lm.getHeight();
        int ascent=(int)lm.getAscent();
        
        g.drawString(titletext,40,(23-textheight)/2+ascent);
        
        g.drawImage(this.titlepieceimage,160,0,this);
        Shape sh=g.getClip();
        g.setClip(197,0,this.getSize().width-48-197-3,this.getSize().height);
        g.drawImage(this.titleimage,197,0,this);
        g.setClip(sh);
        g.setColor(Color.BLACK);
        g.fillRect(this.getSize().width-48-3,0,3,this.getSize().height);
        g.setColor(Color.BLACK);
        g.fillRect(this.getSize().width-48,0,48,this.getSize().height);
        g.drawImage(this.minimizeimage,this.getSize().width-48,4,this);
        
        if (maxicon) g.drawImage(this.maximizeimage,this.getSize().width-48+16,4,this);
        else g.drawImage(this.normalizeimage,this.getSize().width-48+16,4,this);

        g.drawImage(this.exitimage,this.getSize().width-48+16+16,4,this);
        
    }
    public void setMaximizeIconState(boolean iconstate){
        maxicon=iconstate;
    }
}
