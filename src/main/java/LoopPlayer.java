/*
 * Wraps one MIDP media Player that plays a resource in an endless loop. The constructor loads it,
 * sets full volume and prefetches it, start begins playback, and release stops and frees it. Setup
 * errors from IO or media are only printed.
 */
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class LoopPlayer {

    public Player player;

    public LoopPlayer(String name, String type) {
        try {
            if (player == null) {
                player = Manager.createPlayer(getClass().getResourceAsStream(name), type);
            }
            player.realize();
            // A loop count of -1 repeats playback indefinitely.
            player.setLoopCount(-1);
            ((VolumeControl) player.getControl("VolumeControl")).setLevel(100);

            player.prefetch();
        } catch (IOException ioe) {
            System.out.println("IO Exception!");
        } catch (MediaException me) {
            System.out.println("Media Exception!");
        }
    }

    public void start() {
        try {
            player.start();
        } catch (MediaException e) {
        }
    }

    /**
     * Stops the player only if it is in the STARTED state, then deallocates and closes it and
     * drops the reference; any exception is printed rather than thrown.
     */
    public void release() {
        try {
            if (player.getState() == Player.STARTED) {
                player.stop();
            }

            player.deallocate();
            player.close();
            player = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
