/*
 * Buffers record bytes as text and prints one entry per stretch of text between date-time stamps
 * matched by expr. Text from the last stamp onward stays in sb, since that entry may still be
 * growing.
 */
package org.torvalia.file;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringBuilderExprRecProcessor implements IRecordProcessor {

	StringBuilder sb = new StringBuilder();

	String expr = "[\\d]{4}-[\\d]{2}-[\\d]{2}[ ]{1}[\\d]{2}:[\\d]{2}:[\\d]{2}\\,[\\d]{3}";
	Pattern p = Pattern.compile(expr);

	@Override
	public void processRecord(byte[] data) {
		sb.append(new String(data));
		RecHolder recs = analyzeRec(sb);

		if (recs != null && recs.getRecs() != null && recs.getRecs().length > 0) {
			for (String s : recs.getRecs()) {
				System.out.println("Recs: " + s);
			}
		}

		// Drops everything before the last stamp; a lone stamp at 0 leaves index 0 and nothing is
		// removed.
		if (recs.getIndex() > 0)
			sb.delete(0, recs.getIndex());

	}

	private RecHolder analyzeRec(StringBuilder text) {

		List<Integer> recMarkers = new LinkedList<Integer>();
		int fromIndex = 0;
		int lastFromIndex = 0;

		while (fromIndex > -1) {

			Matcher m = p.matcher(text.toString());

			if (m.find(fromIndex)) {
				fromIndex = m.start();

			} else
				fromIndex = -1;

			if (fromIndex > -1) {
				recMarkers.add(fromIndex);
				lastFromIndex = fromIndex;
				// Moves the search past the whole match so the same stamp is not found again.
				fromIndex += m.end() - m.start();
			}
		}

		int last = 0;
		int count = 0;
		
		// For markers 0, 40 and 90 this counts 2: a marker at 0 starts no record, and text from 90
		// is kept as the tail.
		for(Integer i : recMarkers){
			if(last < i){
				count++;
			}
			
			last = i;
			
		}

		String ret[] = new String[count];

		last = 0;
		count = 0;
			
		for(Integer i : recMarkers){
			
			if(last < i){
				String s = text.substring(last, i);
				ret[count] = s;
				count++;

			}
			
			last = i;

		}

		RecHolder h = new RecHolder();
		h.setIndex(lastFromIndex);
		h.setRecs(ret);
		return h;
	}
}
