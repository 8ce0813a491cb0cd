/*
 * Records a position, a length and its own copy of that many bytes, built only through createPoi.
 * Equality and hashing compare all three, so two records with the same bytes at the same position
 * count as equal.
 */
package org.torvalia.file;

import java.util.Arrays;
import java.util.Objects;

public class FilePoi {

	private long p;
	private int len;
	private byte[] data;

	public static FilePoi createPoi(long p, int len, byte[] data) {
		FilePoi poi = new FilePoi();
		poi.p = p;
		poi.len = len;
		// the caller reuses its array for every record: keep a copy
		poi.data = Arrays.copyOf(data, len);
		return poi;
	}

	public long getP() {
		return p;
	}

	public int getLen() {
		return len;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FilePoi))
			return false;
		FilePoi other = (FilePoi) o;
		return p == other.p && len == other.len && Arrays.equals(data, other.data);
	}

	@Override
	public int hashCode() {
		return 31 * Objects.hash(p, len) + Arrays.hashCode(data);
	}
}
