package org.torvalia.file;

/**
 * Called on a pool thread about 5 s after an entry is created in the watched directory.
 */
public interface IFileHandler {

	/**
	 * Handle the file as required
	 * @param fileName
	 */
	void handle(String fileName);
	
}
