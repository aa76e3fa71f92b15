/*
 * Draws a libGDX live wallpaper: a full-screen background, four spinners made of a base and three
 * rotating glow blades, and an optional flock of four animated birds. The constructor makes the
 * screen its own input processor and calls initialize, which reads screen size and SpeedPrefs to
 * pick one of six variants, builds the sprites and bird animation, and sets speeds. Each render
 * draws the background, then drawSpinners, then drawBirds if enabled, then updateBattery, and
 * finally sleeps to pace frames. The angle, position and phase arrays are set up by initialize and
 * advanced in place by the draw methods. resize rebuilds everything through disposeTextures and
 * initialize.
 */
package com.ln.prefs;

import android.content.Intent;
import android.content.IntentFilter;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.ln.lockscreen.UILApplication;

import java.util.Random;

/**
 * Live wallpaper: a background image, four spinning glow sprites on their bases and an optional flock of birds.
 */
public class LiveWallpaper implements Screen, InputProcessor {
	// Original Dimensions
	private int screenWidth;
	private int screenHeight;
	// The main sprite
	private Sprite background;
	    /**
	     * Index i of this array and of baseSprites together form spinner i; each glow sprite is
	     * drawn three times per frame.
	     */
	    private Sprite[] glowSprites = new Sprite[4];
	    private Sprite[] baseSprites = new Sprite[4];

	/**
	 * Bird x positions in pixels; negative values keep a bird waiting off-screen to the left.
	 */
	private float[] positions;
	private float birdSize;
	private float birdHeight;
	/**
	 * Bird y positions in pixels, taken from the layout as fractions measured from the top of the
	 * screen.
	 */
	private float[] baseY;
	/**
	 * Once a bird passes 1.1 times the screen width it is sent back to a random negative x.
	 */
	private float resetX;
	private int spawnRange;
	/**
	 * Birds are drawn only after passing -0.1 times the screen width, though they move every
	 * frame.
	 */
	private float resetThreshold;
	private float frameDelay;
	/**
	 * Current glow rotation in degrees for each spinner, lowered every frame by that spinner's
	 * speed.
	 */
	private float[] angles = new float[4];
	private float glowSpeed;
	private float glowSpeedTwo;
	private float glowSpeedThree;
	private float glowSpeedFour;
	/**
	 * The length of this array fixes the size of phases, positions and baseY.
	 */
	private TextureRegion[] currentFrames = new TextureRegion[4];
	
	// Sprite batch
	private SpriteBatch batch;

	private Random random = new Random();

	/**
	 * Must stay declared after currentFrames, because its length is read here during field
	 * initialisation.
	 */
	private float[] phases = new float[currentFrames.length];

	private boolean hasBattery;
	private boolean batteryEnabled;
	private boolean animateBirds;
	private Texture birdTexture;
	Application application;

	private long lastFrameTime;
	private Animation<TextureRegion> animation;
	private TextureRegion[] frames;
	private long startTime;
	private float batteryLevel;
	/**
	 * Starts at 0, so the first updateBattery call reads the battery at once.
	 */
	private long lastBatteryCheck;

	public LiveWallpaper(Application application) {
		this.application = application;
		this.lastFrameTime = 0;
		this.startTime = 0;
		// Registered before initialize runs, so key events reach this class from the start.
		Gdx.input.setInputProcessor(this);
		initialize();
	}

	/**
	 * xPos and yPos give the sprite's centre; e.g. centre (540, 960) with size 100x200 sets the
	 * lower-left corner to (490, 860). Each call loads its own Texture, which disposeTextures
	 * later releases through getTexture.
	 */
	Sprite createSprite(String texture, float xPos, float yPos, float width, float height) {
		Texture temp = new Texture(Gdx.files.internal(texture));
		temp.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		Sprite tempSprite = new Sprite(temp);
		tempSprite.setBounds(xPos - (width * 0.5f), yPos - (height * 0.5f), width, height);
		return tempSprite;
	}

	/**
	 * Reads screen size and preferences, then builds every sprite; also called again from resize(int,
	 * int) after textures are disposed.
	 */
	void initialize() {
		screenHeight = Gdx.graphics.getHeight();
		screenWidth = Gdx.graphics.getWidth();
		 SpeedPrefs prefs = new SpeedPrefs();
		    prefs.load();
		    // resize replaces the batch before calling initialize, so a new batch is made here
		    // only on the first call.
		    if (batch == null)
		    	batch = new SpriteBatch();

		    hasBattery = prefs.hasBattery();

		    // A square screen counts as landscape.
		    boolean landscape = screenWidth >= screenHeight;
		    // The variant index also picks the colour row and layout rows below, so it must be
		    // within 0 to 5.
		    int imageIndex = prefs.randomVariant();
		String[] landscape_images = { "landscape1_6.jpg", "landscape2_6.jpg", "landscape3_6.jpg", "landscape4_6.jpg", "landscape5_6.jpg", "landscape6_6.jpg" };
		String[] portrait_images = { "portrait1_6.jpg", "portrait2_6.jpg", "portrait3_6.jpg", "portrait4_6.jpg", "portrait5_6.jpg", "portrait6_6.jpg" };

		    
		float[] scales;

		    if (landscape) {

		      background = createSprite(landscape_images[imageIndex], screenWidth *.5f, screenHeight *.5f, screenWidth, screenHeight);

		      // Size factors for spinners 0 to 3; portrait uses larger factors than landscape.
		      scales = new float[] { .70f, .55f, .40f, .30f };
		    } else {
		      background = createSprite(portrait_images[imageIndex], screenWidth *.5f, screenHeight *.5f, screenWidth, screenHeight);

		      scales = new float[] { 1.0f, .70f, .55f, .40f };
		    }
		    // Example: a portrait screen 1920 pixels high gives baseHeight 384 and baseWidth
		    // 268.8.
		    float baseHeight = (landscape) ? screenHeight * .37f : screenHeight * .20f;
		    float baseWidth = baseHeight * .70f;
		    float[][] colorValues = { { 0.047f, 0.0666f, 0.1530f, 1.000f }, { 0.0666f, 0.0196f, 0.0039f, 1.000f }, { 0.1720f, 0.0313f, 0.0313f, 1.000f }, { 0.1060f, 0.0313f, 0.0118f, 1.000f }, { 0.0000f, 0.0000f, 0.0000f, 1.000f }, { 0.3500f, 0.1647f, 0.0000f, 1.000f } };

		    for (int index = 0; index < 4; index++) {
		      // Layout x and y are screen fractions with y measured from the top, flipped here for
		      // libGDX's upward y. The blade's centre sits near the top of its base; with scale 1
		      // and the example above, a blade is about 29.6 wide and 268.8 tall.
		      glowSprites[index] = createSprite("ala_6.png", (prefs.getLayout(landscape, imageIndex, false)[index][0] * screenWidth) - .008f * baseWidth, screenHeight - (prefs.getLayout(landscape, imageIndex, false)[index][1] * screenHeight) + (baseHeight * scales[index] * .985f) + (baseWidth * scales[index] * .93f * .5f), .11f * baseWidth * scales[index], baseWidth * scales[index]);

		      // The centre is half a base height above the layout point, so the base's bottom edge
		      // rests exactly on that point.
		      baseSprites[index] = createSprite("base_6.png", (prefs.getLayout(landscape, imageIndex, false)[index][0] * screenWidth), screenHeight - (prefs.getLayout(landscape, imageIndex, false)[index][1] * screenHeight) + (scales[index] * baseHeight *.5f), .0979f * baseHeight * scales[index], baseHeight * scales[index]);

		      // The pivot sits at 60% of the blade's width at its very bottom, so the three copies
		      // turn about the hub.
		      glowSprites[index].setOrigin(glowSprites[index].getWidth() *.6f, glowSprites[index].getHeight() * .001f);
		      glowSprites[index].setColor(colorValues[imageIndex][0], colorValues[imageIndex][1], colorValues[imageIndex][2], colorValues[imageIndex][3]);
		      baseSprites[index].setColor(colorValues[imageIndex][0], colorValues[imageIndex][1], colorValues[imageIndex][2], colorValues[imageIndex][3]);
		    }

		    int columns = 9;
		    int rows = 1;

		    birdTexture = new Texture(Gdx.files.internal("bird_6.png"));
		    // The bird sheet is one row of nine frames; frame width is the texture width divided
		    // by 9, rounded down.
		    TextureRegion[][] tmp = TextureRegion.split(birdTexture, birdTexture.getWidth() / columns, birdTexture.getHeight() / rows);
		    frames = new TextureRegion[columns * rows];

		    int index = 0;
		    for (int row = 0; row < rows; row++) {
		      for (int col = 0; col < columns; col++) {
		        frames[index++] = tmp[row][col];
		      }
		    }
		    // Nine frames at 0.1 s each make a 0.9 s cycle, which drawBirds matches by wrapping
		    // phases at 0.9.
		    animation = new Animation<TextureRegion>(.1f, frames);

		    positions = new float[currentFrames.length];
		    baseY = new float[currentFrames.length];

		    for (int index2 = 0; index2 < currentFrames.length; index2++) {
		      // Staggering phases by 0.2 s keeps the birds from flapping in step.
		      phases[index2] = index2 *.2f;
		      // Bird i starts at up to a quarter screen width times (i + 1) to the left; with
		      // width 1080, bird 3 starts between -1076 and 0. nextInt needs a positive bound, so
		      // the width must be at least 4 pixels.
		      positions[index2] = -random.nextInt((int) (screenWidth * .25f)) * (index2 + 1);
		      baseY[index2] = screenHeight - (screenHeight * prefs.getLayout(landscape, imageIndex, true)[imageIndex][index2]);
		    }

		    // Birds are drawn birdHeight wide and birdSize tall; a 1920-pixel-high screen gives
		    // 51.84 by 57.6.
		    birdSize = screenHeight * .03f;
		    birdHeight = birdSize *.9f;

		    glowSpeed = prefs.glowSpeed();
		    // updateBattery recomputes these same 1.4, 1.8 and 2.6 ratios whenever it changes
		    // glowSpeed.
		    glowSpeedTwo = glowSpeed * 1.4f;
		    glowSpeedThree = glowSpeed * 1.8f;
		    glowSpeedFour = glowSpeed * 2.6f;

		    resetX = 1.1f * screenWidth;
		    spawnRange = (int) (screenWidth * .25f);
		    resetThreshold = -screenWidth * .1f;
		    animateBirds = prefs.animateBirds();
		    batteryEnabled = prefs.batteryEnabled();

		    System.gc();
		  

	}

	/**
	 * Speeds are in degrees per second, scaled by the frame time; e.g. speed 30 with a 0.016 s
	 * frame turns 0.48 degrees.
	 */
	void drawSpinners(SpriteBatch batch) {
		for (int index = 0; index < 4; index++) {
		      baseSprites[index].draw(batch);

		      glowSprites[index].setRotation(angles[index]);
		      glowSprites[index].draw(batch);
		      glowSprites[index].setRotation(angles[index] + 120);
		      glowSprites[index].draw(batch);
		      glowSprites[index].setRotation(angles[index] + 240);
		      glowSprites[index].draw(batch);
		    }

		    angles[0] -= glowSpeed * Gdx.graphics.getDeltaTime();
		    angles[1] -= glowSpeedTwo * Gdx.graphics.getDeltaTime();
		    angles[2] -= glowSpeedThree * Gdx.graphics.getDeltaTime();
		    angles[3] -= glowSpeedFour * Gdx.graphics.getDeltaTime();

		    // Java's % keeps the sign, so the falling angles stay between -360 and 0.
		    angles[0] %= 360f;
		    angles[1] %= 360f;
		    angles[2] %= 360f;
		    angles[3] %= 360f;

	}

	/**
	 * Each bird moves right by 7.5% of the screen height per second (144 px/s at height 1920),
	 * whether or not it is drawn.
	 */
	void drawBirds(SpriteBatch batch) {
		for (int index = 0; index < 4; index++) {
		      if (positions[index] > resetX) {
		        // Respawning first ensures a bird that left the screen is never drawn at its old
		        // position.
		        positions[index] = -random.nextInt(spawnRange) * (index + 1);
		      }

		      if (positions[index] > resetThreshold) {
		        phases[index] += Gdx.graphics.getDeltaTime();
		        phases[index] %= .9f;
		        currentFrames[index] = animation.getKeyFrame(phases[index], true);
		        batch.draw(currentFrames[index], positions[index], baseY[index], birdHeight, birdSize);
		      }
		      positions[index] += (.075f * Gdx.graphics.getDeltaTime()) * screenHeight;
		    }

	}

	@Override
	public void show() {
		
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void render(float delta) {
		 	Gdx.gl.glViewport(0, 0, screenWidth, screenHeight);
		    Gdx.gl.glClearColor(0, 0, 0, 1);
		    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		    batch.begin();

		    // The opaque background covers the whole screen, so blending is skipped for it and
		    // turned back on for the translucent spinners and birds.
		    batch.disableBlending();
		    background.draw(batch);
		    batch.enableBlending();
		    drawSpinners(batch);

		    if (animateBirds) {
		      drawBirds(batch);
		    }

		    updateBattery();
		    batch.end();
		    try {

		      // If the last frame took less than 25 ms, the rest is slept away; a 10 ms frame
		      // sleeps 15 ms, holding the rate near 40 frames per second.
		      frameDelay = 25f - (1000f * Gdx.graphics.getDeltaTime());
		      if (frameDelay > 0. &&frameDelay < 25.)
		        Thread.sleep((long) frameDelay);

		    } catch (InterruptedException e) {
		        e.printStackTrace();

		      }

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}

	 /**
	  * Releases each sprite's own texture and the bird sheet but not the batch; the null checks
	  * cover calls made before initialize has built them.
	  */
	 public void disposeTextures() {

		    if (background != null)
		      background.getTexture().dispose(); 

		    for (int index = 0; index < 4; index++) {
		      if (glowSprites[index] != null)
		        glowSprites[index].getTexture().dispose();
		      if (baseSprites[index] != null)
		        baseSprites[index].getTexture().dispose();
		    }

		    if (birdTexture != null)
		      birdTexture.dispose();
		    System.gc();
		  }

	@Override
	public boolean keyTyped(char arg0) {
		return false;
	}

	/**
	 * Key presses are reported as handled, while all other input returns false.
	 */
	@Override
	public boolean keyDown(int arg0) {
		return true;
	}

	@Override
	public boolean keyUp(int arg0) {
		return false;
	}

	@Override
	public void resize(int width, int height) {
		// The scene is rebuilt only when both width and height differ from the stored size; a
		// change in width alone, or in height alone, does nothing.
		if (width != screenWidth) {
		      if (screenHeight == height)
		        return;

		    // The batch is replaced before initialize runs, so its null check keeps the new batch.
		    batch.dispose();
		      batch = new SpriteBatch();
		      disposeTextures();
		      initialize();
		      System.gc();
		    }
		
	}

	@Override
	public boolean mouseMoved(int arg0, int arg1) {
		return false;
	}

	@Override
	public boolean touchUp(int arg0, int arg1, int arg2, int arg3) {
		return false;
	}

	@Override
	public boolean scrolled(int arg0) {
		return false;
	}

	@Override
	public boolean touchDown(int arg0, int arg1, int arg2, int arg3) {
		return false;
	}

	@Override
	public boolean touchDragged(int arg0, int arg1, int arg2) {
		return false;
	}
	  
	  /**
	   * The battery fraction is level divided by scale, and lerp maps it from 2 to 70 degrees per
	   * second; at 50% the base speed becomes 36. The sticky battery broadcast is read by
	   * registering a null receiver.
	   */
	  private void updateBattery() {
		    /*
		     * Checks every 3 seconds for battery changes and scales the glow speeds with the battery level.
		     */
		    if (batteryEnabled) {
		      if (System.currentTimeMillis() - lastBatteryCheck > 3000) {
		        Intent batteryIntent = UILApplication.getAppContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		        batteryLevel = (float) batteryIntent.getIntExtra("level", -1) / (float) batteryIntent.getIntExtra("scale", -1);

		        lastBatteryCheck = System.currentTimeMillis();

		        glowSpeed = lerp(batteryLevel, 2f, 70f);
		        glowSpeedTwo = glowSpeed * 1.4f;
		        glowSpeedThree = glowSpeed * 1.8f;
		        glowSpeedFour = glowSpeed * 2.6f;
		      }

		    }
		  }
	 
	  /**
	   * Linear blend between left and right; percentages outside 0 to 1 extrapolate past the ends.
	   */
	  private float lerp(float percentage, float left, float right) {
		    return (right - left) * percentage + left;
		  }

}
