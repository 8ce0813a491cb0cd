/*
 * Buffers record bytes as text and prints every CRLF-terminated line without its terminator,
 * keeping any unterminated tail in sb for later calls.
 */
package org.torvalia.file;

import java.util.LinkedList;
import java.util.List;

public class StringBuilderRecProcessor implements IRecordProcessor{
	
	StringBuilder sb = new StringBuilder();
	
	@Override
	public void processRecord(byte[] data) {
		sb.append(new String(data));
		RecHolder recs = analyzeRec(sb);
		
		if(recs != null && recs.getRecs() != null && recs.getRecs().length > 0){
			for(String s : recs.getRecs()){
					System.out.println("Recs: " + s);
			}
		}
		
		// With no CRLF the index stays 0 and the whole text is kept.
		if(recs.getIndex() > 0)
		sb.delete(0, recs.getIndex());
		
	}

	private RecHolder analyzeRec(StringBuilder text) {

		List<Integer> recMarkers = new LinkedList<Integer>();
		int fromIndex = 0;
		int lastFromIndex = 0;
		
		while(fromIndex > -1){
			
			// For text ab, CRLF, cd the marker is 2 and the index 4: ab is printed and cd stays
			// buffered.
			fromIndex = text.indexOf("\r\n", fromIndex);

			if(fromIndex > -1){
				recMarkers.add(fromIndex);
				fromIndex += 2;
				lastFromIndex = fromIndex;
			}

		}
		
		String ret [] = new String[recMarkers.size()];
		
		int last  = 0;
		int count = 0;
		
		for(Integer i : recMarkers){
			String s = text.substring(last, i);
			ret[count] = s;
			last = i + 2;
			count++;		
		}
		
		RecHolder h = new RecHolder();
		h.setIndex(lastFromIndex);
		h.setRecs(ret);
		return h;
	}
}
