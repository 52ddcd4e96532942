package com.fentenix.statistics;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * To store the statistics logs when write to logging file.
 */
public final class LogBuffer implements Iterable<String>{
	/**
	 * FIFO queue, safe for multi-threading access.
	 */
	private ConcurrentLinkedQueue<String>	entries	  = null;
	/**
	 * The sum of the lengths of the entries appended since the last clear.
	 */
	private AtomicInteger	                charCount	= null;

	public LogBuffer(){
		entries = new ConcurrentLinkedQueue<String>();
		charCount = new AtomicInteger(0);
	}

	public final int getCharCount(){
		return charCount.get();
	}

	/**
	 * Adds an entry.
	 * 
	 * @return the added entries' total length.
	 */
	public final int append(String entry){
		// A null entry throws here, before anything is queued.
		int length = entry.length();
		entries.add(entry);
		return charCount.addAndGet(length);
	}

	/**
	 * Flushes the buffered entries to the given writer.
	 * 
	 * @param out the streamed writer to get messages in.
	 * @param buffer the char buffer to be used for streaming in.
	 */
	public final void drainTo(Writer out, char[] buffer) throws IOException{
		// A missing writer or an empty char buffer returns without writing, and the entries stay
		// queued.
		if (null == out || null == buffer || buffer.length == 0) {
			return;
		}

		int length = 0;
		int start = 0;
		int count = 0;

		int capacity = buffer.length;
		int pos = 0;
		int limit = capacity;
		try {

			// stream all messages to the writer
			for (String message : this) {
				start = 0;
				count = message.length();
				// Messages are copied in chunks that fit the space left. With capacity 4 and
				// "abc", "defg", it writes "abcd", and "efg" waits for the final write.
				while (count > 0) {
					if (limit > count) {
						length = count;
					} else {
						length = limit;
					}
					message.getChars(start, start + length, buffer, pos);
					// flush if the buffer is full
					if ((limit -= length) == 0) {
						out.write(buffer, 0, capacity);
						pos = 0;
						limit = capacity;
					} else {
						pos += length;
					}
					start += length;
					count -= length;
				}
			}

			// flush the remains if any
			if (pos > 0) {
				out.write(buffer, 0, pos);
			}
			out.flush();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void clear(){
		entries.clear();
		charCount.set(0);
	}

	// ================================================
	// Implementation of Iterable

	@Override
	public final Iterator<String> iterator(){
		// The queue iterator is weakly consistent, so entries appended during a drain may or may
		// not be included.
		return entries.iterator();
	}
}
