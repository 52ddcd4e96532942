package com.fentenix.log;

/**
 * tracer processor.
 */
public abstract class AbstractTracer{
	private LogLevel	level	= LogLevel.DEFAULT;
	
	/**
	 * 63 is 0x3F, the low six bits, so the 0x10 bit that dispatch tests is set by default.
	 */
	private volatile int			levelMask	= 63;

	/**
	 * Whether to enable this tracer.
	 */
	private volatile boolean		enabled	= true;

	public AbstractTracer(){
		this(LogLevel.DEFAULT);
	}
	
	public AbstractTracer(LogLevel level){
		this.level = level;
	}
	
	public final LogLevel getLevel(){
		return this.level;
	}

	protected abstract void write(Thread particular, long time, String name, String message);

	/**
	 * Does nothing while disabled; otherwise write runs on the calling thread.
	 */
	public final void dispatch(Thread particular, long time, String name, String message){
		if (!enabled) {
			return;
		}
		// writes only while bit 0x10 of the mask is set
		if ((0x10 & levelMask) == 0x10) {
			write(particular, time, name, message);
		}
	}

}
