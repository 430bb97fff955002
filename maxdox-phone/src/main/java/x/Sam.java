package x;

import com.galdador.j2me.media.Context;

import com.samsung.util.AudioClip;
import com.samsung.util.SM;
import com.samsung.util.SMS;
import com.samsung.util.Vibration;

public class Sam extends Context {

    private AudioClip audioClip = null;
    private static byte[] audioData = null;
    
    public Sam() {
        // Shares the wmaimplementation field with SMSMessaging; the last constructor run wins.
        Context.wmaimplementation = this;
        Context.samsungimplementation = this;
    }
    
    public void playMMFTune(String name, int volume)
    {        
        this.stopMMFTune();
        
        if(volume > 100) {
            volume = 100;
        }

        if(volume < 0) {
            volume = 0;
        }

        // map 0..100 to the clip volume range 1..5
        int i = (volume / 20) + 1;

        if(i > 5) {
            i = 5;
        }
        
        if (AudioClip.isSupported()) {            
            try{
                this.audioClip = new AudioClip(1, name);
                this.audioClip.play(1, i);                
            }
            catch(Exception e){
                // The failure text is stored in debugerror instead of being thrown.
                Context.debugerror = "Exception! " + e.toString();
            }
        }
    }
    
    public void sendMessage(String number, String message)
    {
        if (SMS.isSupported()) {
            try{
                SMS.send(new SM(number, "", message));
            }
            catch(Exception e){
                Context.debugerror = "Exception! " + e.toString();
            }
        }
    }
    
    public void stopMMFTune()
    {           
        if(this.audioClip == null) {
            return;
        }

        this.audioClip.stop();
        this.audioClip = null;
        audioData = null;
    }

    public void vibrate(int level, int duration) {

        // Level 100 gives 5, and the strength is kept within 1..5. The duration is divided by 1000, so
        // 2500 becomes 2, and it is at least 1.
        int i = (level / 20);

        if(i < 1) {
            i = 1;
        }

        if(i > 5) {
            i = 5;
        }

        Vibration.start(
            Math.max(duration / 1000, 1), i);
    }
}
