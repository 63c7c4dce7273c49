/*
 * Frame timer that measures milliseconds between update calls and counts frames per one-second
 * window. update starts a frame, and endFrame measures how long the work took since then; both
 * read lastTick. pause and resume move lastTick forward so paused time is not reported.
 */
package com.doodlemobile.basket.util;

public class Time {
	long lastTick;
	boolean paused;
	long pauseStartTime;
	
	protected static final long FPS_AVG = 1000;
	protected int fpsCount;
	protected int fpsAverage;
	protected int fps;
	protected int frameCount;
	long tickCount;
	protected long lastTickSpan;
	protected long maxtickspan;
	protected long mintickspan;
	protected long totaltickspan;
	
	public Time() {
		super();
		lastTick = System.currentTimeMillis();
		paused = false;
		frameCount = 0;
		tickCount = 0;
		fpsCount = 0;
		lastTickSpan = 0;
		maxtickspan = 0;
		mintickspan = 100000;
		totaltickspan = 0;
	}

	public void log()
	{
	}
	
	public long update()
	{
		// While paused, every frame reports zero elapsed time and the fps counters stand still.
		if(paused) {
			lastTickSpan = 0;
			return 0;
		}
		long now = System.currentTimeMillis();
		long span = now - lastTick;
		lastTick = now;
		tickCount += span;
		++frameCount;
		// Time over 1000 ms is carried into the next window, and fpsAverage sums at most 10000
		// windows.
		if(tickCount >= FPS_AVG)
		{
			tickCount -= FPS_AVG;
			fps = frameCount;
			if(fpsCount < 10000) {
				++fpsCount;
				fpsAverage+=fps;
			}
			log();
			frameCount = 0;
			maxtickspan = 0;
			mintickspan = 100000;
			totaltickspan = 0;
		}
		lastTickSpan = span;
		return span;
	}
	
	public long endFrame()
	{
		long span = System.currentTimeMillis() - lastTick;
		mintickspan = Math.min(mintickspan, span);
		maxtickspan = Math.max(maxtickspan, span);
		totaltickspan += span;
		return span;
	}
	
	public void pause()
	{
		if(!paused)
		{
			paused = true;
			pauseStartTime = System.currentTimeMillis();
		}
	}
	
	public void resume()
	{
		if(paused)
		{
			paused = false;
			// E.g. lastTick 5000, a pause at 6000 and a resume at 9000 give lastTick 8000, so an
			// update at 9016 returns 1016.
			lastTick += System.currentTimeMillis() - pauseStartTime;
		}
	}
	
	public boolean paused()
	{
		return paused;
	}
	
	public float getFPS()
	{
		return fps;
	}
	
	public int getFpsAverage()
	{
		if(fpsCount == 0) return 0;
		return fpsAverage / fpsCount;
	}
	
	public long getTickSpan()
	{
		return lastTickSpan;
	}
}
