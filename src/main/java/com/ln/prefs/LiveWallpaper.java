package com.ln.prefs;

import android.content.Intent;
import android.content.IntentFilter;

import com.badlogic.gdx.f;
import com.badlogic.gdx.graphics.g2d.d;
import com.badlogic.gdx.graphics.g2d.e;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.i;
import com.badlogic.gdx.l;
import com.ln.lockscreen.UILApplication;

import java.util.Random;

/**
 * Live wallpaper: a background image, four spinning glow sprites on their bases and an optional flock of birds.
 */
public class LiveWallpaper implements i, l {
	// Original Dimensions
	private int screenWidth;
	private int screenHeight;
	// The main sprite
	private com.badlogic.gdx.graphics.g2d.c background;
	    /**
	     * Each glow sprite at index i sits on the base sprite with the same index; both arrays are
	     * filled together in initialize().
	     */
	    private com.badlogic.gdx.graphics.g2d.c[] glowSprites = new com.badlogic.gdx.graphics.g2d.c[4];
	    private com.badlogic.gdx.graphics.g2d.c[] baseSprites = new com.badlogic.gdx.graphics.g2d.c[4];

	/**
	 * Horizontal x of each bird, one per bird; a bird starts off-screen left at a negative value
	 * and moves right.
	 */
	private float[] positions;
	private float birdSize;
	private float birdHeight;
	/**
	 * Fixed vertical position of each bird, taken from the layout table for the chosen image.
	 */
	private float[] baseY;
	/**
	 * Birds whose x passes this value are respawned to the left; it is 110% of the screen width,
	 * so a bird has fully left before it resets.
	 */
	private float resetY;
	private int spawnRange;
	/**
	 * A bird is only drawn once its x is above this, i.e. no more than 10% of the screen width off
	 * the left edge.
	 */
	private float resetThreshold;
	private float frameDelay;
	/**
	 * Current rotation in degrees of each glow sprite, kept within (-360, 360) by the modulo in
	 * drawSpinners.
	 */
	private float[] angles = new float[4];
	private float glowSpeed;
	private float glowSpeedTwo;
	private float glowSpeedThree;
	private float glowSpeedFour;
	private e[] currentFrames = new e[4];
	
	// Sprite batch
	private d batch;

	private Random random = new Random();

	/**
	 * Per-bird animation time, offset by 0.2s per bird so the flocks do not flap in step.
	 */
	private float[] phases = new float[currentFrames.length];

	private boolean hasBattery;
	private boolean batteryEnabled;
	private boolean animateBirds;
	private j birdTexture;
	com.badlogic.gdx.e application;

	private long lastFrameTime;
	private com.badlogic.gdx.graphics.g2d.a_2 animation;
	private e[] frames;
	private long startTime;
	private float batteryLevel;
	private long lastBatteryCheck;

	public LiveWallpaper(com.badlogic.gdx.e application) {
		this.application = application;
		this.lastFrameTime = 0;
		this.startTime = 0;
		f.d.a(this);
		initialize();
	}

	/**
	 * Loads a texture with linear filtering and returns a sprite centred on (xPos, yPos); e.g.
	 * width 100 at xPos 50 gives a left edge at 0.
	 */
	com.badlogic.gdx.graphics.g2d.c createSprite(String texture, float xPos, float yPos, float width, float height) {
		j temp = new j(f.e.a(texture));
		temp.a(j.a_2.Linear, j.a_2.Linear);
		com.badlogic.gdx.graphics.g2d.c tempSprite = new com.badlogic.gdx.graphics.g2d.c(temp);
		tempSprite.a(xPos - (width * 0.5f), yPos - (height * 0.5f), width, height);
		return tempSprite;
	}

	/**
	 * Reads screen size and preferences, then builds every sprite; also called again from b(int,
	 * int) after textures are disposed.
	 */
	void initialize() {
		screenHeight = f.b.b();
		screenWidth = f.b.a();
		 SpeedPrefs prefs = new SpeedPrefs();
		    prefs.load();
		    batch = new d();

		    hasBattery = prefs.hasBattery();

		    boolean landscape = (screenWidth >= screenHeight) ? true : false;
		    // Used as an index into both image arrays and colorValues, so it must be between 0 and
		    // 5.
		    int imageIndex = prefs.randomVariant();
		String[] landscape_images = { "landscape1_6.jpg", "landscape2_6.jpg", "landscape3_6.jpg", "landscape4_6.jpg", "landscape5_6.jpg", "landscape6_6.jpg" };
		String[] portrait_images = { "portrait1_6.jpg", "portrait2_6.jpg", "portrait3_6.jpg", "portrait4_6.jpg", "portrait5_6.jpg", "portrait6_6.jpg" };

		    
		float[] scales;

		    if (landscape) {

		      background = createSprite(landscape_images[imageIndex], screenWidth *.5f, screenHeight *.5f, screenWidth, screenHeight);

		      scales = new float[] { .70f, .55f, .40f, .30f };
		    } else {
		      background = createSprite(portrait_images[imageIndex], screenWidth *.5f, screenHeight *.5f, screenWidth, screenHeight);

		      scales = new float[] { 1.0f, .70f, .55f, .40f };
		    }
		    // Base height is 37% of screen height in landscape and 20% in portrait; each base is
		    // then scaled by its entry in scales.
		    float baseHeight = (landscape) ? screenHeight * .37f : screenHeight * .20f;
		    float baseWidth = baseHeight * .70f;
		    float[][] colorValues = { { 0.047f, 0.0666f, 0.1530f, 1.000f }, { 0.0666f, 0.0196f, 0.0039f, 1.000f }, { 0.1720f, 0.0313f, 0.0313f, 1.000f }, { 0.1060f, 0.0313f, 0.0118f, 1.000f }, { 0.0000f, 0.0000f, 0.0000f, 1.000f }, { 0.3500f, 0.1647f, 0.0000f, 1.000f } };

		    for (int index = 0; index < 4; index++) {
		      glowSprites[index] = createSprite("ala_6.png", (prefs.getLayout(landscape, imageIndex, false)[index][0] * screenWidth) - .008f * baseWidth, screenHeight - (prefs.getLayout(landscape, imageIndex, false)[index][1] * screenHeight) + (baseHeight * scales[index] * .985f) + (baseWidth * scales[index] * .93f * .5f), .11f * baseWidth * scales[index], baseWidth * scales[index]);

		      baseSprites[index] = createSprite("base_6.png", (prefs.getLayout(landscape, imageIndex, false)[index][0] * screenWidth), screenHeight - (prefs.getLayout(landscape, imageIndex, false)[index][1] * screenHeight) + (scales[index] * baseHeight *.5f), .0979f * baseHeight * scales[index], baseHeight * scales[index]);

		      // Sets the origin to 60% of the width and near the bottom edge, so the glow spins
		      // around its base tip rather than its centre.
		      glowSprites[index].b(glowSprites[index].b() *.6f, glowSprites[index].c() * .001f);
		      glowSprites[index].b(colorValues[imageIndex][0], colorValues[imageIndex][1], colorValues[imageIndex][2], colorValues[imageIndex][3]);
		      baseSprites[index].b(colorValues[imageIndex][0], colorValues[imageIndex][1], colorValues[imageIndex][2], colorValues[imageIndex][3]);
		    }

		    int columns = 9;
		    int rows = 1;

		    birdTexture = new j(f.e.a("bird_6.png"));
		    // Splits the strip into 9 equal columns; a 900px texture gives 100px frames.
		    e[][] tmp = e.a(birdTexture, birdTexture.a() / columns, birdTexture.b() / rows);
		    frames = new e[columns * rows];

		    int index = 0;
		    for (int row = 0; row < rows; row++) {
		      for (int col = 0; col < columns; col++) {
		        frames[index++] = tmp[row][col];
		      }
		    }
		    // 0.1s per frame over 9 frames is a 0.9s cycle, matching the 0.9 modulo used for
		    // phases in drawBirds.
		    animation = new com.badlogic.gdx.graphics.g2d.a_2(.1f, frames);

		    positions = new float[currentFrames.length];
		    baseY = new float[currentFrames.length];

		    for (int index2 = 0; index2 < currentFrames.length; index2++) {
		      phases[index2] = index2 *.2f;
		      // Bird i starts up to a quarter screen width times (i + 1) to the left, so later
		      // birds appear later.
		      positions[index2] = -random.nextInt((int) (screenWidth * .25f)) * (index2 + 1);
		      baseY[index2] = screenHeight - (screenHeight * prefs.getLayout(landscape, imageIndex, true)[imageIndex][index2]);
		    }

		    birdSize = screenHeight * .03f;
		    birdHeight = birdSize *.9f;

		    glowSpeed = prefs.glowSpeed();
		    glowSpeedTwo = glowSpeed * 1.4f;
		    glowSpeedThree = glowSpeed * 1.8f;
		    glowSpeedFour = glowSpeed * 2.6f;

		    // Measured against x, so it uses screen width even though the name says Y.
		    resetY = 1.1f * screenWidth;
		    spawnRange = (int) (screenWidth * .25f);
		    resetThreshold = -screenWidth * .1f;
		    animateBirds = prefs.animateBirds();
		    batteryEnabled = prefs.batteryEnabled();

		    System.gc();
		  

	}

	void drawSpinners(d batch) {
		for (int index = 0; index < 4; index++) {
		      baseSprites[index].a(batch);

		      // Each glow is drawn three times 120 degrees apart to form a three-bladed spinner.
		      glowSprites[index].a(angles[index]);
		      glowSprites[index].a(batch);
		      glowSprites[index].a(angles[index] + 120);
		      glowSprites[index].a(batch);
		      glowSprites[index].a(angles[index] + 240);
		      glowSprites[index].a(batch);
		    }

		    // Angles decrease, so the spinners turn clockwise; each later spinner turns faster by
		    // the factors 1.4, 1.8 and 2.6.
		    angles[0] -= glowSpeed * f.b.c();
		    angles[1] -= glowSpeedTwo * f.b.c();
		    angles[2] -= glowSpeedThree * f.b.c();
		    angles[3] -= glowSpeedFour * f.b.c();

		    angles[0] %= 360f;
		    angles[1] %= 360f;
		    angles[2] %= 360f;
		    angles[3] %= 360f;

	}

	void drawBirds(d batch) {
		for (int index = 0; index < 4; index++) {
		      if (positions[index] > resetY) {
		        positions[index] = -random.nextInt(spawnRange) * (index + 1);
		      }

		      if (positions[index] > resetThreshold) {
		        phases[index] += f.b.c();
		        phases[index] %= .9f;
		        currentFrames[index] = animation.a(phases[index], true);
		        batch.a(currentFrames[index], positions[index], baseY[index], birdHeight, birdSize);
		      }
		      // Speed is 7.5% of screen height per second, so birds cross in a similar time
		      // regardless of width.
		      positions[index] += (.075f * f.b.c()) * screenHeight;
		    }

	}

	@Override
	public void d() {
		
	}

	@Override
	public void b() {
		
	}

	@Override
	public void a(float delta) {
		 	f.g.glViewport(0, 0, screenWidth, screenHeight);
		    f.g.glClearColor(0, 0, 0, 1);
		    // color buffer bit
		    f.g.glClear(16384);
		    batch.b();

		    batch.f();
		    background.a(batch);
		    batch.g();
		    drawSpinners(batch);

		    if (animateBirds) {
		      drawBirds(batch);
		    }

		    updateBattery();
		    batch.d();
		    try {

		      // Sleeps to cap the frame at about 25ms (around 40 fps); with a 10ms frame it sleeps
		      // 15ms, and it never sleeps when the frame already took 25ms or more.
		      frameDelay = 25f - (1000f * f.b.c());
		      if (frameDelay > 0. &&frameDelay < 25.)
		        Thread.sleep((long) frameDelay);

		    } catch (InterruptedException e) {
		        e.printStackTrace();

		      }

	}

	@Override
	public void c() {

	}

	@Override
	public void a() {
	}

	 public void disposeTextures() {

		    if (background != null)
		      background.d().c(); 

		    for (int index = 0; index < 4; index++) {
		      if (glowSprites[index] != null)
		        glowSprites[index].d().c();
		      if (baseSprites[index] != null)
		        baseSprites[index].d().c();
		    }

		    if (birdTexture != null)
		      birdTexture.c();
		    System.gc();
		  }

	@Override
	public boolean a(char arg0) {
		return false;
	}

	@Override
	public boolean a(int arg0) {
		return true;
	}

	@Override
	public boolean b(int arg0) {
		return false;
	}

	@Override
	public void b(int arg0, int arg1) {
		// Rebuilds only when both width and height changed; a change in just one dimension is
		// ignored.
		if (arg0 != screenWidth) {
		      if (screenHeight == arg1)
		        return;

		    // The old batch is released before a new one is created, then all textures are
		    // reloaded for the new size.
		    batch.c();
		      batch = new d();
		      disposeTextures();
		      initialize();
		      System.gc();
		    }
		
	}

	@Override
	public boolean a(int arg0, int arg1) {
		return false;
	}

	@Override
	public boolean b(int arg0, int arg1, int arg2, int arg3) {
		return false;
	}

	@Override
	public boolean c(int arg0) {
		return false;
	}

	@Override
	public boolean a(int arg0, int arg1, int arg2, int arg3) {
		return false;
	}

	@Override
	public boolean a(int arg0, int arg1, int arg2) {
		return false;
	}
	  
	  private void updateBattery() {
		    /*
		     * Checks every 3 seconds for battery changes and scales the glow speeds with the battery level.
		     */
		    if (batteryEnabled) {
		      // Reads the sticky battery broadcast at most once every 3 seconds.
		      if (System.currentTimeMillis() - lastBatteryCheck > 3000) {
		        Intent batteryIntent = UILApplication.getAppContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		        // level divided by scale gives a fraction from 0 to 1, e.g. 50 / 100 = 0.5.
		        batteryLevel = (float) batteryIntent.getIntExtra("level", -1) / (float) batteryIntent.getIntExtra("scale", -1);

		        lastBatteryCheck = System.currentTimeMillis();

		        // Maps the battery fraction onto 2 to 70 degrees per second; 0.5 gives 36.
		        glowSpeed = lerp(batteryLevel, 2f, 70f);
		        glowSpeedTwo = glowSpeed * 1.4f;
		        glowSpeedThree = glowSpeed * 1.8f;
		        glowSpeedFour = glowSpeed * 2.6f;
		      }

		    }
		  }
	 
	  private float lerp(float percentage, float left, float right) {
		    return (right - left) * percentage + left;
		  }

}
