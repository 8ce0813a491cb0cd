package org.torvalia.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryWatcherTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void createsTheFolderAndHandsOnEachNewFile() throws Exception {
		File dir = new File(tmp.getRoot(), "in");
		final List<String> handled = new CopyOnWriteArrayList<String>();
		final DirectoryWatcher w = new DirectoryWatcher(new IFileHandler() {
			@Override
			public void handle(String fileName) {
				handled.add(fileName);
			}
		}, dir.getPath());
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				w.start();
			}
		});
		th.setDaemon(true);
		th.start();

		for (int i = 0; i < 50 && !dir.exists(); i++)
			Thread.sleep(100);
		// let the watch service register the folder
		Thread.sleep(1000);
		File a = new File(dir, "a.txt");
		File b = new File(dir, "b.txt");
		a.createNewFile();
		b.createNewFile();

		for (int i = 0; i < 150 && handled.size() < 2; i++)
			Thread.sleep(100);
		assertEquals(2, handled.size());
		assertTrue(handled.contains(a.getAbsolutePath()));
		assertTrue(handled.contains(b.getAbsolutePath()));
	}
}
