/*
 * Runs a DirectoryWatcher on a daemon thread over a folder under a temporary root and checks what
 * it does as files appear there. The first test expects the folder to be created and the handler
 * to receive each new file's absolute path. The second swaps System.out for a stream that blocks
 * until a latch opens, so that a thousand creations pile up past what the watch service keeps. It
 * then expects a later file's ENTRY_CREATE line to be printed anyway. watch starts the watcher and
 * waits for the folder before either test acts.
 */
package org.torvalia.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryWatcherTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void createsTheFolderAndHandsOnEachNewFile() throws Exception {
		File dir = new File(tmp.getRoot(), "in");
		// The handler runs on the watcher's thread while the test thread reads this list, hence a
		// concurrent list.
		final List<String> handled = new CopyOnWriteArrayList<String>();
		watch(new IFileHandler() {
			@Override
			public void handle(String fileName) {
				handled.add(fileName);
			}
		}, dir);
		File a = new File(dir, "a.txt");
		File b = new File(dir, "b.txt");
		a.createNewFile();
		b.createNewFile();

		// Polls every 100 ms for up to 15 seconds and stops as soon as both names have arrived.
		for (int i = 0; i < 150 && handled.size() < 2; i++)
			Thread.sleep(100);
		assertEquals(2, handled.size());
		assertTrue(handled.contains(a.getAbsolutePath()));
		assertTrue(handled.contains(b.getAbsolutePath()));
	}

	@Test
	public void watchesOnAfterMoreEventsThanTheWatchServiceKeeps() throws Exception {
		File dir = new File(tmp.getRoot(), "many");
		// A null handler is passed because this test checks only what the watcher prints.
		watch(null, dir);
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		final CountDownLatch go = new CountDownLatch(1);
		PrintStream stdout = System.out;
		// hold the watcher's prints until the events have piled up into an OVERFLOW
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				try {
					go.await();
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				printed.write(b);
			}
		}, true));
		try {
			for (int i = 0; i < 1000; i++)
				new File(dir, "f" + i).createNewFile();
			// Gives the thousand creations a second to overflow while the watcher sits blocked in
			// its first print.
			Thread.sleep(1000);
			go.countDown();
			// once the OVERFLOW is read, a new file is seen again
			Thread.sleep(1000);
			new File(dir, "later.txt").createNewFile();
			for (int i = 0; i < 100 && !printed.toString().contains("ENTRY_CREATE: later.txt"); i++)
				Thread.sleep(100);
		} finally {
			System.setOut(stdout);
		}
		assertTrue(printed.toString().contains("ENTRY_CREATE: later.txt"));
	}

	private static void watch(IFileHandler handler, File dir) throws InterruptedException {
		final DirectoryWatcher w = new DirectoryWatcher(handler, dir.getPath());
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				w.start();
			}
		});
		th.setDaemon(true);
		th.start();

		// Waits up to 5 seconds for the watcher to create the folder.
		for (int i = 0; i < 50 && !dir.exists(); i++)
			Thread.sleep(100);
		// let the watch service register the folder
		Thread.sleep(1000);
	}
}
