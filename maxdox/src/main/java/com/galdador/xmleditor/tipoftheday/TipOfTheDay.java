/*
 * Runs the startup sequence for the vendor news dialog and the tip dialog, and blocks the
 * constructing thread until each dialog it shows is closed. A background ImageLoader downloads an
 * image into the working directory and then posts install details to a server. At most once per 24
 * hours, counted from a saved preference, the constructor waits for that loader so the file exists
 * before AdvertisementUI reads it, then polls the dialog every 500 ms. The tip dialog follows only
 * when the tip properties enable it, with the same polling.
 */
package com.galdador.xmleditor.tipoftheday;

import com.galdador.xmleditor.common.EditorContext;
import com.galdador.xmleditor.common.EditorPreferences;

import java.awt.Graphics2D;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class TipOfTheDay {
    private EditorPreferences preferences=null;
    private TipProperties tipProperties=null;
    private boolean UIFinished=false;
    private AdvertisementUI aui=null;
    private  TipOfTheDayUI ui=null;

    public  TipOfTheDay() {
        preferences=EditorContext.getEditorPreferences();
        tipProperties=TipProperties.getInstance();
        ImageLoader il=new ImageLoader();
        Thread th=new Thread(il);
        th.start();
        
        //Ad only once a day.
        long lastTime=Long.parseLong(preferences.getProperty("lastAdvertisementTime","0"));
        long currentTime=System.currentTimeMillis();
        // 24*60*60*1000 = 86,400,000 ms, and the L suffix keeps the product in long arithmetic.
        // With the last ad at 1,000 ms, a current time of 86,401,001 ms gives a difference of
        // 86,400,001 and shows it again; a time one millisecond earlier does not.
        if(currentTime-lastTime>24*60L*60L*1000L){
            if(preferences!=null){
                // The time is stamped and saved before the dialog appears, so an early exit still
                // counts as that day's showing.
                preferences.setProperty("lastAdvertisementTime",currentTime+"");
                preferences.save();
            }
            try{
                // The loader is waited for only on this path; otherwise it keeps running in the
                // background after the constructor returns. An interrupt skips the wait, so the
                // dialog may then read an older file or none.
                th.join();
            }catch(InterruptedException e){}
            aui=new AdvertisementUI();
            // The dialog is not modal, so this loop holds the thread until a close handler sets
            // the flag.
            while(!aui.UIFinished()){
                try{
                    Thread.sleep(500);
                }catch(Exception e){}
            }
        }
        
        if(tipProperties.getShowTips()) {
            UIFinished=false;
            ui=new TipOfTheDayUI();
            while(!ui.UIFinished()){
                try{
                    Thread.sleep(500);
                }catch(Exception e){}
            }
        }
    }
    
    public void setUIFinished(boolean finished){
        this.UIFinished=finished;
    }
    
    public static void main(String[] args)  {
    
    }
    
    /**
     * An inner class, so it can read the enclosing object's preferences. Every exception in run()
     * is caught, so a network failure never reaches the thread that started it.
     */
    public class ImageLoader implements Runnable {
        public void run() {
            Image image=null;
            try{
                image = javax.imageio.ImageIO.read(new URL("http://www.vendor.example/personal-ad/ad.png"));
            }catch(Exception e){
            }
            
            if(image!=null){
                int w=image.getWidth(null);
                int h=image.getHeight(null);
                // Redraws the downloaded image onto an opaque RGB buffer of the same width and
                // height before writing it out.
                java.awt.image.BufferedImage bi = new java.awt.image.BufferedImage
                (w, h,java.awt.image.BufferedImage.TYPE_INT_RGB);
                Graphics2D g2 = bi.createGraphics();
                g2.drawImage(image,0,0,null);
                g2.dispose();
                try{
                    // Written to user.dir so that AdvertisementUI's relative "ad.png" finds it. If
                    // the download failed, nothing is written and any earlier file stays.
                    javax.imageio.ImageIO.write(bi,"jpg",new File(System.getProperty("user.dir")+File.separatorChar+"ad.png"));
                }catch(java.io.IOException e){}
            }
            
            // "No ID" is sent when the preference has never been set.
            String installID=preferences.getProperty("installID","No ID");
            String buildName="GaldaDor";
            
            InputStream is=null;
            URLConnection connection=null;
            PrintWriter out=null;
            DataOutputStream printout=null;
            
            try{
                try{
                    //connect to server
                    String cgiscript="http://www.vendor.example/product-registration/adimage-download.pl";
                    URL my_url=new URL(cgiscript);
                    
                    connection=my_url.openConnection();
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches (false);
                    // The body below matches this type: each value is URL-encoded in UTF-8 and the
                    // name=value pairs are joined with &.
                    connection.setRequestProperty ("Content-Type", "application/x-www-form-urlencoded");
                    printout=new DataOutputStream(connection.getOutputStream());
                    
                    //send parameters
                    String content="";
                    
                    content="installid="+URLEncoder.encode(installID, "UTF-8");
                    content+="&buildname="+URLEncoder.encode(buildName,"UTF-8");
                    content+="&template="+URLEncoder.encode("abash","UTF-8");
                    // writeBytes keeps only the low byte of each char, which is enough here
                    // because URL encoding leaves only ASCII characters.
                    printout.writeBytes(content);
                    printout.flush();
                    printout.close();
                    
                    //read response from server
                    is=connection.getInputStream();
                    BufferedReader in=new BufferedReader(new InputStreamReader(is));
                    String line="";
                    String result="";
                    // The whole response is read, with its lines concatenated without separators.
                    while((line=in.readLine())!=null){
                        result+=line;
                    }
                    //close connection
                    if(is!=null){
                        is.close();
                    }
                }catch(Exception e){
                }
            }finally{
                // Repeats the closes from the try block so the streams are released when an
                // exception skipped them; closing an already closed stream has no effect.
                if(printout!=null){
                    try{
                        printout.close();
                    }catch(java.io.IOException e){}
                }
                if(is!=null){
                    try{
                        is.close();
                    }catch(java.io.IOException e){}
                }
            }
        }
    }
}
