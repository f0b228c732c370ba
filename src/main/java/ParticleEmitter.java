/*
 * Runs a fixed-size burst of particles, each with its own position, velocity, duration, life and
 * frame, stored in Stats fields. spawn fills one slot, update moves each particle whose alive flag
 * is still false, and paint draws those particles with the world offset applied. Every slot must
 * be spawned before update or paint, since both read each slot. Once enough stopped particles have
 * been counted, the emitter stops updating and drawing and may show one screen effect.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ParticleEmitter {

    public Stats[] particles;
    public Image[] frames;
    public int finishedCount;
    public byte frameMode;
    public int particleLife;
    public int accelX;
    public int accelY;
    public boolean finished;

    public ParticleEmitter(Image frame, int count, int life) {
        frameMode = 0;
        frames = new Image[1];
        frames[0] = frame;
        particles = new Stats[count];
        this.particleLife = life;
    }

    /**
     * Copies the frames into a new array, so later changes to the caller's array do not affect the
     * emitter.
     */
    public ParticleEmitter(Image[] frames, int count, int life) {
        this.frames = new Image[frames.length];
        for (int i = 0; i < this.frames.length; ++i) {
            this.frames[i] = frames[i];
        }
        frameMode = 1;
        particles = new Stats[count];
        this.particleLife = life;
    }

    /**
     * Stores the position shifted by the absolute world offset; paint adds the offset back, so
     * with offsetX at -30 a spawn at x 10 is stored as 40 and drawn at 10. rank picks the frame by
     * index, so with 3 frames slots 0, 1, 2, 3 use frames 0, 1, 2, 0.
     */
    public void spawn(int index, int x, int y, int velX, int velY, int duration) {
        particles[index] = new Stats();
        particles[index].attack = x + Math.abs(Game.offsetX);
        particles[index].health = y + Math.abs(Game.offsetY);
        particles[index].defense = velX;
        particles[index].speed = velY;
        particles[index].cost = duration;
        particles[index].level = particleLife;
        particles[index].rank = index % frames.length;
    }

    public void setAcceleration(int x, int y) {
        accelX = x;
        accelY = y;
    }

    public void update() {
        if (finished) {
            return;
        }
        for (int i = 0; i < particles.length; ++i) {
            // Each moving particle advances by its velocity, and then the velocity grows by the
            // acceleration; range counts updates, and the particle stops moving once range passes
            // its duration.
            if (!particles[i].alive) {
                particles[i].attack += particles[i].defense;
                particles[i].health += particles[i].speed;
                particles[i].defense += accelX;
                particles[i].speed += accelY;
                particles[i].range++;
                if (particles[i].range > particles[i].cost) {
                    particles[i].alive = true;
                }
            } else {
                // finishedCount grows by one for each stopped particle seen, across calls. When it
                // passes the slot count, the emitter finishes, the current particle's life drops
                // by one, and if the life is still at least 1, an effect is shown at its position.
                // update returns at that point and skips the remaining slots.
                finishedCount++;
                if (finishedCount > particles.length) {
                    finished = true;
                    particles[i].level--;
                    if (particles[i].level >= 1) {
                        GameMidlet.screen.showEffect(particles[i].attack, particles[i].health, 40, 20, 0, 1, false);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Draws only the particles that are still moving, adding the current world offset back to
     * their stored positions.
     */
    public void paint(Graphics g) {
        if (finished) {
            return;
        }
        for (int i = 0; i < particles.length; ++i) {
            if (!particles[i].alive) {
                // Each particle is drawn with its own frame, rank.
                g.drawImage(frames[particles[i].rank], particles[i].attack + Game.offsetX, particles[i].health + Game.offsetY, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
