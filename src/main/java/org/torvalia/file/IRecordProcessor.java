package org.torvalia.file;

/**
 * Gets each 64-byte block in file order. The array is reused for the next block, so copy it if
 * kept.
 */
public interface IRecordProcessor {

	/**
	 * Process the record as required
	 * @param data
	 */
	void processRecord(byte[] data);
	
}
