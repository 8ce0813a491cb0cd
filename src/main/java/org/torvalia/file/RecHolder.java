/*
 * Holds an array of record strings and an int index, each set and read on its own.
 */
package org.torvalia.file;

public class RecHolder {

	private String[] recs;
	private int index;

	public String[] getRecs() {
		return recs;
	}

	public void setRecs(String[] recs) {
		this.recs = recs;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
