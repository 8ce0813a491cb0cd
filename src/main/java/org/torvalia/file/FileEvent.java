/*
 * Holds a name paired with a long time value, both fixed by the constructor.
 */
package org.torvalia.file;

public class FileEvent {

	private String name;
	private long time;

	public FileEvent(String name, long time) {
		this.name = name;
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public long getTime() {
		return time;
	}
}
