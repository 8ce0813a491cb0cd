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
			byte temp [] = new byte[minsize + data.length + incrdelta];
			System.arraycopy(buff, 0, temp, 0, curr);
			System.arraycopy(data, 0, temp, curr, data.length);
			buff = temp;
		}
		
		analyzeRec(buff);
	}

	
	private void analyzeRec(byte[] buffer) {
		

	
		
	}

}
