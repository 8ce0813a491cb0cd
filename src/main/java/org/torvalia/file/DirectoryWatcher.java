/*
 * Watches one directory for newly created entries and hands each one's absolute path, after a
 * delay, to an optional handler on a thread pool. start() launches a consumer thread, then
 * registers a WatchService for creation events and loops on take(), turning each event into a
 * FileEvent stamped with the current time and offering it to the shared queue q. The consumer
 * takes events earliest first and submits one task per event to exec, which sleeps before calling
 * handler.handle. start() blocks its caller until interrupted, the key turns invalid or an
 * IOException occurs.
 */
package org.torvalia.file;

import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.SystemUtils;

public class DirectoryWatcher {

	/**
	 * Replaced by the constructor argument; start() reads it only before the watch loop, so later
	 * changes do not affect a running watch.
	 */
	private String watchDirPath = "c:\\temp\\demo";
	/**
	 * Checked by the consumer thread before each take(), so setting it true ends that loop only
	 * after one more event arrives.
	 */
	private boolean shutDown = false;
	BlockingQueue<Runnable> taskQ = new LinkedBlockingQueue<Runnable>();
	/**
	 * With an unbounded task queue the pool stays at its two core threads, so at most two delayed
	 * tasks run at once and the rest wait in taskQ.
	 */
	ThreadPoolExecutor exec = new ThreadPoolExecutor(2, 10, 10,
			TimeUnit.SECONDS, taskQ);
	final IFileHandler handler;

	public DirectoryWatcher(IFileHandler handler, String dirToWatch) {
		super();
		this.handler = handler;
		watchDirPath = dirToWatch;
	}

	/**
	 * Earliest FileEvent time first; the comparator never returns 0, so equal times are never
	 * treated as equal.
	 */
	final PriorityBlockingQueue<FileEvent> q = new PriorityBlockingQueue<FileEvent>(
			100, new Comparator<FileEvent>() {
				@Override
				public int compare(FileEvent o1, FileEvent o2) {
					if (o1.getTime() == o2.getTime())
						return (1);
					return (o1.getTime() - o2.getTime() < 0 ? -1 : 1);
				}
			});

	public static void main(String[] args) {
		DirectoryWatcher w = new DirectoryWatcher(null, args.length > 0 ? args[0] : "c:\\temp\\demo");
		w.start();
	}

	public void start() {

		// Started first so the consumer is already draining q when events begin.
		startProcessor();
		
		try {

			File f = new File(watchDirPath);

			if (!f.exists()) {
				// createParentDirs on a child path creates watchDirPath and any missing ancestors
				// without creating the child file.
				Files.createParentDirs(new File(watchDirPath + SystemUtils.FILE_SEPARATOR + "test.text"));

			}

			WatchService watcher = FileSystems.getDefault().newWatchService();
			Path dir = Paths.get(watchDirPath);

			dir.register(watcher, StandardWatchEventKinds.ENTRY_CREATE);

			System.out.println("Watch Service registered for dir: "
					+ dir.toAbsolutePath().toString());

			while (true) {
				WatchKey key;
				try {
					key = watcher.take();
				} catch (InterruptedException ex) {
					return;
				}

				for (WatchEvent<?> event : key.pollEvents()) {
					WatchEvent.Kind<?> kind = event.kind();
					// events were lost: an OVERFLOW names no file
					if (kind == StandardWatchEventKinds.OVERFLOW)
						continue;

					@SuppressWarnings("unchecked")
					WatchEvent<Path> ev = (WatchEvent<Path>) event;
					Path fileName = ev.context();

					System.out.println(kind.name() + ": " + fileName);
					// the event context is relative to the watched directory
					FileEvent fe = new FileEvent(dir.resolve(fileName).toAbsolutePath()
							.toString(), System.currentTimeMillis());
					q.offer(fe);

					if (kind == StandardWatchEventKinds.ENTRY_MODIFY
							&& fileName.toString().equals("DirectoryWatchDemo.java")) {
						System.out.println("My source file has changed!!!");
					}
				}

				// reset() re-arms the key for further events; false means the key is no longer
				// valid, which ends the watch.
				boolean valid = key.reset();
				if (!valid) {
					break;
				}
			}

		} catch (IOException ex) {
			System.err.println(ex);
		}

	}

	private void startProcessor() {

		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {

				while (!isShutDown()) {
					
					try {
						final FileEvent f = q.take();
						System.out.println("Found file: > " + f.getName());
						
						final Runnable r = new Runnable() {
							
							@Override
							public void run() {

								try {
									System.out.println("Sleeping over : " + f.getName());
									// The five-second wait counts from when the pool runs the
									// task, not from the event time.
									Thread.sleep(5000);
									System.out.println("Consuming: " + f.getName());
									
									if(handler != null)
									handler.handle(f.getName());
									
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								
							}
						};
						
						exec.submit(r);
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}

			}
		});

		th.start();

	}

	public void setShutDown(boolean shutDown) {
		this.shutDown = shutDown;
	}

	public String getWatchDirPath() {
		return watchDirPath;
	}

	public void setWatchDirPath(String watchDirPath) {
		this.watchDirPath = watchDirPath;
	}

	public boolean isShutDown() {
		return shutDown;
	}

}
