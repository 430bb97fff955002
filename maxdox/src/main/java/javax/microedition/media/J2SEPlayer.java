/*
 * Plays a MIDI sequence through the Java Sound sequencer behind the media Player interface. A
 * player is built from a file name or from a stream, loads a Sequence, opens the default Sequencer
 * and sets the sequence on it; start and stop then drive that sequencer. Manager keeps one
 * instance and re-inits it for each new file. When Manager reports mute at creation no sequencer
 * is made, and when loading fails it is dropped. With no sequencer, playback calls do nothing and
 * time queries return -1.
 */
package javax.microedition.media;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;

import registry.Environment;

class J2SEPlayer implements Player {
    private Sequencer sequencer = null;
    /**
     * Starts as Player.UNREALIZED (5); start sets Player.STARTED (3).
     */
    private int state = 5;
    private Synthesizer synthesizer = null;

    public J2SEPlayer(String midifile) {
        this.init(midifile);
    }

    public void init(String midifile) {
        // While muted, leaves any current sequencer as it is and loads nothing.
        if (Manager.isMute()) {
            return;
        }
        try {

            // Re-init stops and closes the previous sequencer first so the old sequence does not
            // keep playing beside the new one.
            if (this.sequencer != null) {
                this.sequencer.stop();
                this.sequencer.close();
            }
            this.sequencer = MidiSystem.getSequencer();
            this.sequencer.open();

            Sequence sequence = null;
            // In applet mode the file is looked up as a class-path resource under rootpath;
            // otherwise it is read from the file system at rootpath plus the name.
            if (Environment.applet) {
                System.out.println("open midi:" + Environment.rootpath + midifile);

                URL soundurl = getClass().getResource(
                        Environment.rootpath + midifile);
                sequence = MidiSystem.getSequence(soundurl);

            } else {
                sequence = MidiSystem.getSequence(new File(Environment.rootpath
                        + midifile));
            }

            this.sequencer.setSequence(sequence);

        } catch (MalformedURLException e) {
            // Any load failure closes and clears the sequencer, leaving the player silent instead
            // of holding an open sequencer with no sequence.
            this.dropSequencer();
        } catch (IOException e) {
            this.dropSequencer();
        } catch (MidiUnavailableException e) {
            this.dropSequencer();
        } catch (InvalidMidiDataException e) {
            this.dropSequencer();
        }

        return;
    }

    private void dropSequencer() {
        if (this.sequencer != null) {
            this.sequencer.close();
        }
        this.sequencer = null;
    }

    public J2SEPlayer(InputStream midifile) {
        if (Manager.isMute()) {
            return;
        }
        try {

            // The stream is parsed before any sequencer is opened, so unreadable data leaves
            // sequencer null and the player silent.
            Sequence sequence = MidiSystem.getSequence(midifile);

            this.sequencer = MidiSystem.getSequencer();
            this.sequencer.open();
            this.sequencer.setSequence(sequence);

            // Sets MIDI controller 7 (channel volume) on every channel from Manager's volume: the
            // default 0.9 gives (int) 114.3 = 114. A sequencer that is not also a Synthesizer
            // yields no channels and keeps its own volume.
            MidiChannel[] channels = this.sequencer instanceof Synthesizer
                    ? ((Synthesizer) this.sequencer).getChannels() : new MidiChannel[0];
            double gain = Manager.getVolume();
            for (int i = 0; i < channels.length; i++) {
                channels[i].controlChange(7, (int) (gain * 127.0D));
            }

        } catch (MalformedURLException e) {
        } catch (IOException e) {
        } catch (MidiUnavailableException e) {
        } catch (InvalidMidiDataException e) {
        }
    }

    @Override
    public void addPlayerListener(PlayerListener playerListener) {
    }

    /**
     * Stops playback and closes the sequencer; init opens a new one.
     */
    @Override
    public void close() {
        if (this.sequencer != null) {
            this.sequencer.stop();
            this.sequencer.close();
            this.sequencer = null;
        }
    }

    @Override
    public void deallocate() {
    }

    public String getContentType() {
        return "audio/midi";
    }

    /**
     * Both times are in microseconds, taken from the sequencer.
     */
    public long getDuration() {
        if (this.sequencer != null) {
            return this.sequencer.getMicrosecondLength();
        }
        return -1L;
    }

    public long getMediaTime() {
        if (this.sequencer != null) {
            return this.sequencer.getMicrosecondPosition();
        }
        return -1L;
    }

    public int getState() {
        return this.state;
    }

    @Override
    public void prefetch() {
    }

    @Override
    public void realize() {
    }

    @Override
    public void removePlayerListener(PlayerListener playerListener) {
    }

    @Override
    public void setLoopCount(int count) {
    }

    public long setMediaTime(long now) {
        if (this.sequencer != null) {
            return this.sequencer.getMicrosecondPosition();
        }
        return -1L;
    }

    @Override
    public void start() throws MediaException {
        this.state = 3;
        if (this.sequencer != null) {
            this.sequencer.start();
        }
    }

    @Override
    public void stop() throws MediaException {
        if (this.sequencer != null) {
            this.sequencer.stop();
        }
    }

    @Override
    public Control getControl(String controlType) {
        return null;
    }

    @Override
    public Control[] getControls() {
        return new Control[0];
    }

    public void setVolume(double gain) {
    }
}
