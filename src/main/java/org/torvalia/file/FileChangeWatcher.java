/*
 * Polls an input file every two seconds forever, copying each new whole 64-byte record to an
 * output file and passing it to an IRecordProcessor. A static map keeps one FileRec per input
 * name: the first pass empties the output and reads from offset 0, later passes append and resume
 * just after the last record read. Before each later pass the stored first and last records are
 * re-read and compared, and the outcome is only printed.
 */
package org.torvalia.file;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public class FileChangeWatcher {

	/**
	 * Static, so read progress is shared by every instance and across process() calls; keyed by
	 * the input path as passed.
	 */
	static Map<String, FileRec> recs = new HashMap<String, FileRec>();

	static int minRecSize = 64;

	public void process(IRecordProcessor processor, String fname, String fout)
			throws Exception {

		while (true) {

			FileRec fr = recs.get(fname);

			if (fr == null) {

				byte[] data = new byte[minRecSize];

				RandomAccessFile fo = new RandomAccessFile(new File(fout), "rws");
				RandomAccessFile f = new RandomAccessFile(new File(fname), "r");
				// a new copy: drop what an earlier run left
				fo.setLength(0);

				long length = f.length();

				// Calculated. No. of records in the file.
				int nrecs = (int) (length / minRecSize);
				// For a 200-byte file nrecs is 3, covering bytes 0 to 191; the 8 trailing bytes
				// wait for a later pass.
				long curr = 0;

				fr = new FileRec();
				readRecordsFromFile(fr, data, fo, f, nrecs, curr, processor);

				recs.put(fname, fr);

				fo.close();
				f.close();

			} else {

				byte[] data = new byte[minRecSize];
				RandomAccessFile fo = new RandomAccessFile(new File(fout), "rws");
				RandomAccessFile f = new RandomAccessFile(new File(fname), "r");
				fo.seek(fo.length());

				long length = f.length();

				checkFileForModification(f, fr);
				
				// means got new data;
				// nothing read yet: start from the beginning of the file
				long curr = fr.getStart() == null ? 0 : fr.getCurr() + minRecSize;

				// curr is 192 after three records; with length 300, nrecs is (300-192)/64 = 1. A
				// shorter file gives zero or negative nrecs, so nothing is read.
				int nrecs = (int) ((length - curr) / minRecSize);
				readRecordsFromFile(fr, data, fo, f, nrecs, curr, processor);

				fo.close();
				f.close();

			}

			System.out.println("Done");

			Thread.sleep(2000);

		}

	}

	private void checkFileForModification(RandomAccessFile f, FileRec fr)
			throws Exception {
		// Means no record has been read yet;
		if (fr.start == null && fr.end == null) {
			System.out.println("New file");
		} else if (fr.getEnd() == null) {
			checkPoiModification(f, fr.getStart());
		}else{
			checkPoiModification(f, fr.getStart());
			checkPoiModification(f, fr.getEnd());
		}
	}

	private void checkPoiModification(RandomAccessFile f, FilePoi poi)
			throws Exception {

		// A record that no longer fits in the file is reported as truncated and not compared.
		if (f.length() < poi.getP() + minRecSize) {
			System.out.println("File got truncated at: " + poi.getP());
			return;
		}

		f.seek(poi.getP());
		byte[] data = new byte[minRecSize];
		f.readFully(data);
		FilePoi p = FilePoi.createPoi(poi.getP(), minRecSize, data);

		if (p.equals(poi)) {
			System.out.println("File is same: " + poi.getP());

		} else
			System.out.println("File modified at " + poi.getP());


	}

	public void readRecordsFromFile(FileRec fr, byte[] data,
			RandomAccessFile fo, RandomAccessFile f, int nrecs, long curr,
			IRecordProcessor processor) throws Exception {

		f.seek(curr);

		for (int i = 0; i < nrecs; i++) {

			f.readFully(data);
			// Recorded before curr advances, so the FilePoi and FileRec.curr hold the record's
			// start offset.
			fr.addPoi(curr, minRecSize, data);
			processor.processRecord(data);

			curr = curr + minRecSize;
			fo.write(data);
		}

	}

}
