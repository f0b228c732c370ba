/*
 * Keeps one character's map and battle state and draws it. The constructor reads a per-type record
 * of big-endian 16-bit values from Game.data through readShort, then cuts the type's sprite sheet
 * into frames. render draws the battle view when inBattle is set and a hopping field view
 * otherwise. drawAt draws the map view with a frame chosen from animState, and holds the sprite
 * back while a setDelay delay runs. move and stepInDirection shift the move counters and the
 * position by speedStep.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Fighter {
	public int posX;
	public int posY;
	public int moveX;
	public int moveY;
	public boolean ready;
	public boolean enabled;

	public int anchorX;
	public int anchorY;
	public int hitWidth;
	public int hitHeight;

	public int frameIndex;
	public int frameCount;
	public int frameTick;
	public boolean moving;
	public boolean hidden;

	public int state;
	public int direction;
	public byte animState;
	/**
	 * Frame pair set alongside animState by setAnimState and setDirection; for example, state 7
	 * gives {3, 4}.
	 */
	public byte[] animFrames = new byte[2];

	public boolean visible;
	public int tick;
	public int lastX;
	public int lastY;
	public int speedStep;
	public boolean delayed;
	public int delay;

	public int dataPos;
	public byte type;

	public int hp;
	public int maxHp;

	public int idleFrames;
	public int walkFrames;
	public int attackFrames;
	public int hurtFrames;
	public int deathFrames;
	public int jumpFrames;
	public int castFrames;
	public int frameWidth;
	public int frameHeight;

	public int slot;
	public int level;
	public Sprite sprite;
	
	public int exp;
	public int gold;
	public Image icon;
	
	// scene offsets
	public static int BASE_X = 40;
	public static int BASE_Y = 40;
	public static int GROUND_Y = 200;
	public static int HP_BAR_Y = 100;
	
	public boolean inBattle = false;
	public boolean damaged = false;
	public int flashTick;
	public boolean facingLeft;
	public boolean blocking;
	public int hitCount = 0;
	public boolean fleeing;
	public byte team;
	
	public int knockback;
	public Sprite fightSprite;
	public boolean attacking;
	public boolean dead;

	/**
	 * Indexed by type. Each pair pulls the battle sprite left by about half its frame width and up
	 * by its full height, so type 0's 27x44 sprite has its bottom edge on GROUND_Y.
	 */
	public final int[] fightOffsetsX = new int[] { 14, 13, 18 };
	public final int[] fightOffsetsY = new int[] { 44, 54, 45 };

	public String spriteName;
	public String spritePath;
	public String altPath;
	public String altName;
	public int frame = 0;

	public Fighter(int typeId, int slot) {
		this.slot = slot;
		type = (byte) typeId;
		spriteName = Game.spriteNames[type];

		// Records start after a 2-byte header and are Game.typeStride bytes apart, so with a
		// stride of 36, type 2 starts at byte 74. The reads below must follow the record's field
		// order.
		dataPos = 2 + type * Game.typeStride;

		readShort(); // skipped value
		idleFrames = readShort();
		walkFrames = readShort();
		attackFrames = readShort();
		hurtFrames = readShort();
		deathFrames = readShort();
		jumpFrames = readShort();
		castFrames = readShort();
		frameIndex = readShort();
		frameWidth = readShort();
		frameHeight = readShort();
		state = readShort();
		direction = readShort();
		speedStep = readShort();
		anchorX = readShort();
		anchorY = readShort();
		hitWidth = readShort();
		hitHeight = readShort();

		jumpFrames--;

		spritePath = "/sprite/" + Game.spriteFiles[type];
		// Columns times rows, each rounded down, so a 96x64 sheet of 32x32 frames gives 3 * 2 = 6
		// frames. drawAt clamps its frame index to this count.
		frameCount = Game.loadImage(spritePath).getWidth() / frameWidth
				* (Game.loadImage(spritePath).getHeight() / frameHeight);
		sprite = new Sprite(Game.loadImage(spritePath), frameWidth, frameHeight);
		
		// Only types 0 to 2 get a battle sprite, and fightOffsetsX/Y have three entries, so battle
		// drawing needs one of these types.
		switch (type) {
		case 0:
			fightSprite = new Sprite(Game.loadImage("/co/r1_fight.png"), 27, 44);
			break;
		case 1:
			fightSprite = new Sprite(Game.loadImage("/co/r3_fight.png"), 26, 54);
			break;
		case 2:
			fightSprite = new Sprite(Game.loadImage("/co/r2_fight.png"), 36, 45);
			break;
		}

		reset();
	}

	public void reset() {
		moveX = 0;
		moveY = 0;
		posY = 0;
		posX = 0;
		animState = 7;
		enabled = true;
		ready = true;
	}

	public void render(Graphics g, int offsetX, int offsetY) {
		if (tick > 10000)
			tick = 0;
		tick += Game.tickStep;
		if (frameTick > 1000)
			frameTick = 0;
		frameTick++;
		g.setColor(0x000000);
		// An odd knockback is drawn negated, and the end of render takes its absolute value and
		// decrements it. A start of 5 draws at -5, 4, -3, 2, -1 and then 0, shaking the sprite
		// from side to side.
		if (knockback % 2 == 1) {
			knockback = -knockback;
		}

		if (inBattle) {
			if (attacking) {
				fightSprite.setFrame(frame);
				fightSprite.setPosition(BASE_Y + offsetX + knockback - fightOffsetsX[type], GROUND_Y + offsetY - fightOffsetsY[type]);
				fightSprite.paint(g);
			} else {
				fightSprite.setFrame(0);
				fightSprite.setPosition(BASE_Y + offsetX + knockback - fightOffsetsX[type], GROUND_Y + offsetY - fightOffsetsY[type]);
				fightSprite.paint(g);
			}
			if (fleeing) {
			}
			if (tick < delay && delayed) {
				blocking = false;
				attacking = false;
			}
			// health bar above fighter centered
			int halfHitWidth = hitWidth >> 1;
			GameCanvas.drawImageTopLeft(g, Game.barImage,
					BASE_Y + offsetX + (frameWidth - Game.barImage.getWidth()) / 2 - halfHitWidth,
					GROUND_Y + offsetY - Game.barImage.getHeight() - 48);
			// Each stat is scaled to an 18-pixel bar, and black covers the lost part from the
			// right: 50 of 100 hp gives 9, so pixels 9 to 17 go black. The Game max arrays must be
			// nonzero for this type.
			int hp = (Game.curHp[type] * 18) / Game.maxHp[type];
			int mana = (Game.curMana[type] * 18) / Game.maxMana[type];
			int stamina = (Game.curStamina[type] * 18) / Game.maxStamina[type];
			int barX = BASE_Y + offsetX + (frameWidth - Game.barImage.getWidth()) / 2 + 1;
			int barY = GROUND_Y + offsetY - Game.barImage.getHeight() + 1;
			g.fillRect(barX + hp - halfHitWidth, barY - 48, 18 - hp, 2);
			g.fillRect(barX + mana - halfHitWidth, barY + 3 - 48, 18 - mana, 2);
			g.fillRect(barX + stamina - halfHitWidth, barY + 6 - 48, 18 - stamina, 2);
			if (damaged) {
				flashTick++;
				if (flashTick > 1000) {
					flashTick = 0;
				}
				if (!Game.menuOpen && !Game.dialogOpen) {
					GameCanvas.drawImageBottomCenter(g, Game.damageIcon, BASE_Y + offsetX, GROUND_Y + offsetY - 20 + flashTick % 2);
				}

			}
		} else {
			if (!fleeing) {
				// hopOn flips every 4 frames. hopHeight is 1 to 5, since the absolute remainder of
				// nextInt by 5 is 0 to 4, so the sprite lifts by a random height during half of
				// each cycle.
				int hopOn = (frameTick / 4) % 2;
				int hopHeight = Math.abs(Game.random.nextInt() % 5) + 1;
				g.fillArc(BASE_X + offsetX + knockback - (hitWidth >> 1),
						HP_BAR_Y - offsetY - hitHeight / 2, hitWidth, hitHeight - 2, 0, 360);
				if (attacking) {
					sprite.setFrame(frame);
					sprite.setPosition(BASE_X + offsetX + knockback - (frameWidth >> 1),
							HP_BAR_Y - offsetY - hopOn * hopHeight - (frameHeight - anchorX));
					sprite.paint(g);
				} else {
					sprite.setFrame(0);
					sprite.setPosition(BASE_X + offsetX + knockback - (frameWidth >> 1),
							HP_BAR_Y - offsetY - hopOn * hopHeight - (frameHeight - anchorX));
					sprite.paint(g);
				}
				
			}
			if (damaged) {
				flashTick++;
				if (flashTick > 1000) {
					flashTick = 0;
				}
				GameCanvas.drawImageBottomCenter(g, Game.damageIcon, BASE_X + offsetX,
				(HP_BAR_Y + offsetY - 2) + 2 * (flashTick % 2) - frameHeight);
			}
			
			
		}
		if (Math.abs(knockback) > 0) {
			knockback = Math.abs(knockback);
			knockback--;
		}
	}
	
	/**
	 * Starts a shake only when none is running. render leaves knockback at zero or above, so a
	 * call made during a shake is ignored.
	 */
	public void knockBack(int start) {
		if (knockback <= 0) {
			knockback = start;
		}
	}

	public void drawAt(Graphics g, int offsetX, int offsetY) {
		if (tick > 9999) {
			tick = 0;
		}
		if (visible) {
			tick += Game.tickStep;
		}
		int shadowX = posX + offsetX + anchorX;
		int shadowY = posY + offsetY + anchorY;
		g.setColor(0x000000);
		g.fillArc(shadowX, shadowY + 2, hitWidth, hitHeight - 2, 0, 360);

		int swayOffset = 0;
		if (ready && state == 4 && direction == 1 && Game.stage == 11) {
			swayOffset = tick % 2;
		}
		// While the delay runs, only the shadow is drawn. Afterwards clearDelay drops the flag, so
		// later draws skip this test.
		if (tick < delay && delayed) {
		} else {
			clearDelay();
			int bobFrame = 0;
			// lastX and lastY are set at the end of each drawAt, so the 3-frame step cycle runs
			// only when the position changed since the previous draw.
			if (lastX != posX || lastY != posY) {
				bobFrame = tick % 3;
			}
			int baseFrame = 0;
			// Standing frames are 0-2 for state 7, 3-5 for 5, 6-8 for 8 and 9-11 for 6, plus the
			// step offset. States 1 to 4 fall to frame 0.
			if (!moving) {
				if (animState == 5) {
					baseFrame = 3 + bobFrame;
				} else if (animState == 6) {
					baseFrame = 9 + bobFrame;
				} else if (animState == 7) {
					baseFrame = 0 + bobFrame;
				} else if (animState == 8) {
					baseFrame = 6 + bobFrame;
				}
			} else {
				if (animState == 5) {
					baseFrame = 0;
				} else if (animState == 6) {
					baseFrame = 1;
				} else if (animState == 7) {
					baseFrame = 2;
				}
			}
			if (baseFrame >= frameCount) {
				baseFrame = frameCount - 1;
			}
			if (!hidden) {
				sprite.setFrame(baseFrame);
				sprite.setPosition(posX + offsetX, posY + offsetY - swayOffset);
				sprite.paint(g);
			}
		}
		lastX = posX;
		lastY = posY;
	}

	/**
	 * Limits are checked before stepping, so a counter can pass a limit by one step: moveX 1 with
	 * minX 0 and speedStep 4 ends at -1. Directions 1 and 3 use half of speedStep.
	 */
	public void move(int direction, int minY, int minX, int maxY, int maxX) {

		switch (direction) {
		case 1:
			if (moveX > minX) {
				moveX -= speedStep / 2;
				stepInDirection(direction);
			}
			break;
		case 2:
			if (moveY < maxY) {
				moveY += speedStep;
				stepInDirection(direction);
			}
			break;
		case 3:
			if (moveX < maxX) {
				moveX += speedStep / 2;
				stepInDirection(direction);
			}
			break;
		case 4:
			if (moveY > minY) {
				moveY -= speedStep;
				stepInDirection(direction);
			}
			break;
		}

	}

	/**
	 * Directions 1 and 3 move posY by half the step, rounded toward zero. Directions 2 and 4 move
	 * posX by the full step, and any other value changes nothing.
	 */
	public void stepInDirection(int moveDir) {
		switch (moveDir) {
		case 1:
			posY -= (speedStep / 2);
			break;
		case 2:
			posX += speedStep;
			break;
		case 3:
			posY += (speedStep / 2);
			break;
		case 4:
			posX -= speedStep;
			break;
		}

	}

	/**
	 * Both edges are inclusive, so the box is hitWidth + 1 by hitHeight + 1 pixels at posX +
	 * anchorX, posY + anchorY. A disabled fighter never matches.
	 */
	public boolean containsPoint(int px, int py) {
		if (enabled) {
			if (px >= posX + anchorX && py >= posY + anchorY && px <= posX + anchorX + hitWidth
					&& py <= posY + anchorY + hitHeight) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	public void setAnimState(int newState) {
		
		switch (newState) {
		case 1:
			animState = 1;
			break;
		case 2:
			animState = 2;
			break;
		case 3:
			animState = 3;
			break;
		case 4:
			animState = 4;
			break;
		case 5:
			animState = 5;
			animFrames[0] = 1;
			animFrames[1] = 4;
			break;
		case 6:
			animState = 6;
			animFrames[0] = 1;
			animFrames[1] = 2;
			break;
		case 7:
			animState = 7;
			animFrames[0] = 3;
			animFrames[1] = 4;
			break;
		case 8:
			animState = 8;
			animFrames[0] = 3;
			animFrames[1] = 2;
			break;

		default:
			break;
		}
	}

	/**
	 * Directions 5 to 8 overwrite the pair that setAnimState just set, so direction 5 ends with
	 * animState 8 and frames {1, 4} rather than {3, 2}.
	 */
	public void setDirection(int dir) {
		
		switch (dir) {
		case 1:
			setAnimState(3);
			break;
		case 2:
			setAnimState(4);
			break;
		case 3:
			setAnimState(1);
			break;
		case 4:
			setAnimState(2);
			break;
		case 5:
			setAnimState(8);
			animFrames[0] = 1;
			animFrames[1] = 4;
			break;
		case 6:
			setAnimState(7);
			animFrames[0] = 1;
			animFrames[1] = 2;
			break;
		case 7:
			setAnimState(6);
			animFrames[0] = 3;
			animFrames[1] = 4;
			break;
		case 8:
			setAnimState(5);
			animFrames[0] = 3;
			animFrames[1] = 2;
			break;

		default:
			break;
		}
	}

	public void clearDelay() {
		delayed = false;
	}

	/**
	 * Only state 0 sets a new delay and restarts tick. Any other state still sets delayed, so the
	 * old delay is compared against the running tick.
	 */
	public void setDelay(int state, int ms) {
		switch (state) {
		case 0:
			delay = ms;
			tick = 0;
			break;

		default:
			break;
		}
		delayed = true;
	}

	/**
	 * Unsigned and big-endian: bytes 0x01 and 0x2C give 300, and results range from 0 to 65535.
	 */
	public int readShort() {
		byte hi = Game.data[dataPos];
		dataPos++;
		byte lo = Game.data[dataPos];
		dataPos++;
		return ((hi & 0xff) << 8) | (lo & 0xff);
	}

}
