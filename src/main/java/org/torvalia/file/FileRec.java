/*
 * Keeps, for one input file, the first record read (start), the latest later record (end) and
 * curr, the start offset of the last record added. addPoi sets start once and overwrites end on
 * every later call.
 */
package org.torvalia.file;

public class FileRec {

	protected FilePoi start;
	protected FilePoi end;

	protected long curr;

	public void addPoi(FilePoi poi, long curr) {
		this.curr = curr;
		System.out.println((curr - poi.getLen()) + " : " + poi.getP() + " : "	+ poi.getLen());
		if (start == null) {
			start = poi;
		} else {
			end = poi;
		}
	}
	
	public void addPoi(long curr, int len, byte[] data) {
		FilePoi poi = FilePoi.createPoi(curr, len, data);
		addPoi(poi, curr);
	}

	public FilePoi getStart() {
		return start;
	}

	public void setStart(FilePoi start) {
		this.start = start;
	}

	public FilePoi getEnd() {
		return end;
	}

	public void setEnd(FilePoi end) {
		this.end = end;
	}

	public long getCurr() {
		return curr;
	}

	public void setCurr(long curr) {
		this.curr = curr;
	}
}
