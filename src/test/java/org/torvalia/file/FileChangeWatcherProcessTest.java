/*
 * Drives FileChangeWatcher.process on a daemon thread with different record processors over a
 * temporary input file and an output file. It checks both the bytes copied to the output and the
 * lines printed. Standard output is swapped for an in-memory buffer before each test and restored
 * only after the watcher thread is interrupted and joined. waitForPasses counts printed "Done"
 * markers to keep step with passes, and recs collects the "Recs: " lines. lines makes 21-byte
 * lines, so the sizes in the asserts work out in 64-byte records.
 */
package org.torvalia.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileChangeWatcherProcessTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream stdout;
	private Thread watcher;

	@Before
	public void catchOutput() {
		stdout = System.out;
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void stopWatcher() throws Exception {
		if (watcher != null) {
			// The watcher is expected to leave process through an exception on interrupt, which
			// start's runnable swallows. Joining before System.out is restored keeps its prints
			// out of the next test.
			watcher.interrupt();
			watcher.join();
		}
		System.setOut(stdout);
	}

	@Test
	public void splitsLinesAndReadsOnFromWhereItStopped() throws Exception {
		File in = tmp.newFile("lines.log");
		File out = new File(tmp.getRoot(), "lines.out");
		// 147 bytes: two whole records and a rest
		write(in, lines(1, 7), false);
		// an earlier run's longer output is replaced
		write(out, lines(1, 20), false);
		start(new StringBuilderRecProcessor(), in, out);
		waitForPasses(1);
		assertEquals(lines(1, 7).substring(0, 128), read(out));
		assertEquals(Arrays.asList(lines(1, 6).split("\r\n")), recs());

		write(in, lines(8, 10), true);
		waitForPasses(2);
		assertEquals(lines(1, 10).substring(0, 192), read(out));
		assertEquals(Arrays.asList(lines(1, 9).split("\r\n")), recs());
	}

	@Test
	public void splitsLogEntriesAtTimeStamps() throws Exception {
		File in = tmp.newFile("entries.log");
		String first = "2026-12-11 10:00:00,001 INFO service started\r\n";
		String second = "2026-12-11 10:00:01,002 WARN slow answer\r\n  retried once\r\n";
		String third = "2026-12-11 10:00:02,003 INFO ready\r\n";
		write(in, first + second + third, false);
		start(new StringBuilderExprRecProcessor(), in, new File(tmp.getRoot(), "entries.out"));
		String shown = waitForPasses(1);
		// 140 bytes give two 64-byte records; the third entry starts at byte 104 and is held back
		// until another timestamp follows it.
		assertEquals(2, count(shown, "Recs: "));
		assertTrue(shown.contains("Recs: " + first));
		assertTrue(shown.contains("Recs: " + second));

		write(in, "2026-12-11 10:00:03,004 INFO service stopped by the operator\r\n", true);
		shown = waitForPasses(2);
		// The appended entry starts at byte 140, inside the third record (128 to 192), so its
		// timestamp closes the third entry.
		assertEquals(3, count(shown, "Recs: "));
		assertTrue(shown.contains("Recs: " + third));
	}

	@Test
	public void tellsWhetherTheRecordsReadAreSameModifiedOrTruncated() throws Exception {
		File in = tmp.newFile("checks.log");
		// three whole records: the first at 0, the last at 128
		write(in, lines(1, 10), false);
		start(new StringBuilderRecProcessor(), in, new File(tmp.getRoot(), "checks.out"));
		// The "File is same" checks are expected by the second pass, after the first has read the
		// three records.
		String shown = waitForPasses(2);
		assertTrue(shown.contains("File is same: 0"));
		assertTrue(shown.contains("File is same: 128"));

		RandomAccessFile f = new RandomAccessFile(in, "rw");
		// Overwrites byte 0 of the first record and cuts the file at 150, inside the third record
		// starting at 128, leaving the second record untouched.
		f.write('X');
		f.setLength(150);
		f.close();
		shown = waitForPasses(3);
		assertTrue(shown.contains("File modified at 0"));
		assertTrue(shown.contains("File got truncated at: 128"));
	}

	@Test
	public void readsAFileShorterThanARecordFromItsStartOnceItGrows() throws Exception {
		File in = tmp.newFile("short.log");
		File out = new File(tmp.getRoot(), "short.out");
		write(in, lines(1, 2), false);
		start(new StringBuilderRecProcessor(), in, out);
		// 42 bytes make no whole 64-byte record, so nothing is copied and a pass reports a new
		// file.
		assertTrue(waitForPasses(2).contains("New file"));
		assertEquals(0, out.length());

		write(in, lines(3, 4), true);
		waitForPasses(3);
		assertEquals(lines(1, 4).substring(0, 64), read(out));
		assertEquals(Arrays.asList(lines(1, 3).split("\r\n")), recs());
	}

	@Test
	public void splitsRawRecordsAtCrlf() throws Exception {
		File in = tmp.newFile("raw.log");
		write(in, lines(1, 7), false);
		start(new RawRecordProcessor(), in, new File(tmp.getRoot(), "raw.out"));
		waitForPasses(1);
		assertEquals(Arrays.asList(lines(1, 6).split("\r\n")), recs());
	}

	@Test
	public void keepsARawRecordLargerThanTheBufferWhole() {
		RawRecordProcessor processor = new RawRecordProcessor();
		byte[] large = new byte[64000];
		Arrays.fill(large, (byte) 'a');
		processor.processRecord(large);
		processor.processRecord("b\r\n".getBytes());
		// A CRLF arriving in a later call still ends the record begun in the first call, and the
		// CRLF itself is left out of the record.
		assertEquals(Arrays.asList(new String(large) + "b"), recs());

		// an unfinished record past twice the first buffer, in 64-byte records
		processor = new RawRecordProcessor();
		byte[] record = new byte[64];
		Arrays.fill(record, (byte) 'c');
		for (int i = 0; i < 2010; i++)
			processor.processRecord(record);
		processor.processRecord("\r\n".getBytes());
		// Index 1 because printed still holds this test's first record; 2010 chunks of 64 bytes
		// give 128640 characters.
		assertEquals(2010 * 64, recs().get(1).length());
	}

	private static String lines(int from, int to) {
		String text = "";
		for (int i = from; i <= to; i++)
			text += String.format("line %02d of the file\r\n", i);
		return text;
	}

	private static void write(File f, String text, boolean append) throws IOException {
		FileOutputStream o = new FileOutputStream(f, append);
		o.write(text.getBytes());
		o.close();
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()));
	}

	private static int count(String text, String part) {
		int n = 0;
		// Searching again from i + 1 also counts overlapping matches.
		for (int i = text.indexOf(part); i > -1; i = text.indexOf(part, i + 1))
			n++;
		return n;
	}

	private void start(final IRecordProcessor processor, final File in, final File out) {
		watcher = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					new FileChangeWatcher().process(processor, in.getPath(), out.getPath());
				} catch (Exception e) {
					// interrupted: the test is over
				}
			}
		});
		watcher.setDaemon(true);
		watcher.start();
	}

	/** Waits until process has made n passes, and returns all it printed. */
	private String waitForPasses(int n) throws Exception {
		// Polls every 100 ms for up to 10 seconds and returns what was printed even if fewer
		// passes were seen, leaving the failure to the caller's asserts.
		for (int i = 0; i < 100 && count(new String(printed.toByteArray()), "Done") < n; i++)
			Thread.sleep(100);
		return new String(printed.toByteArray());
	}

	/** The records printed so far, in order. */
	private List<String> recs() {
		List<String> recs = new ArrayList<String>();
		// Splitting on \n turns a record that holds a line break into several lines, which is why
		// the timestamp test searches the whole text instead.
		for (String line : new String(printed.toByteArray()).split("\n"))
			if (line.startsWith("Recs: "))
				recs.add(line.substring("Recs: ".length()));
		return recs;
	}
}
