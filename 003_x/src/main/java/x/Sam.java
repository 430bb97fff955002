package x;

import a.b;

import com.samsung.util.AudioClip;
import com.samsung.util.Vibration;

public class Sam extends b {

    private AudioClip audioClip = null;
    private static byte[] audioData = null;
    
    public Sam() {
        // Shares the b_4 field with SMSMessaging; the last constructor run wins.
        b.a_5().b_4 = this;
        b.a_5().a_14 = this;
    }
    
    public void a(String name, int volume)
    {        
        this.c_2();
        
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
                // The failure text is stored in p on b.a_5() instead of being thrown.
                b.a_5().p = "Exception! " + e.toString();
            }
        }
    }
    
    public void c_2()
    {           
        if(this.audioClip == null) {
            return;
        }

        this.audioClip.stop();
        this.audioClip = null;
        audioData = null;
    }

    public void a(int level, int duration) {

        // Level 100 gives 5, and anything under 20 gives 0. The duration is divided by 1000, so
        // 2500 becomes 2.
        int i = (level / 20);

        Vibration.start(
            duration / 1000, i);
    }
}
