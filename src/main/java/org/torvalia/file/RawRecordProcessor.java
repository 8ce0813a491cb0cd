package org.torvalia.file;

public class RawRecordProcessor implements IRecordProcessor{
	
	private int incrdelta = 64000;
	private int minsize = 64000;

	byte [] buff = new byte[minsize];
	int curr = 0;
	
	@Override
	public void processRecord(byte[] data) {

		// if the incoming data is smaller than buff size;
		if(data.length < buff.length - curr){
			System.arraycopy(data, 0, buff, curr, data.length);
			curr += data.length;
			
		}else{
			// need to create temp buffer when larger data comes in.
			byte temp [] = new byte[curr + data.length + incrdelta];
			System.arraycopy(buff, 0, temp, 0, curr);
			System.arraycopy(data, 0, temp, curr, data.length);
			buff = temp;
			curr += data.length;
		}
		
		analyzeRec(buff);
	}

	
	/**
	 * Prints each CRLF-ended line without the pair, then keeps only the unfinished bytes. curr
	 * ends as their count.
	 */
	private void analyzeRec(byte[] buffer) {

		int last = 0;

		// Stopping at curr - 1 leaves a trailing lone CR to be paired with the next block.
		for (int i = 0; i + 1 < curr; i++) {
			if (buffer[i] == '\r' && buffer[i + 1] == '\n') {
				System.out.println("Recs: " + new String(buffer, last, i - last));
				last = i + 2;
			}
		}

		// keep the unfinished rest at the front
		System.arraycopy(buffer, last, buffer, 0, curr - last);
		curr -= last;
	}

}
