package org.torvalia.file;

public class FileChangeWatcherTest {
	
	public static void main(String[] args) throws Exception{
		
		String fname = "c:/temp/velocity.log";
		String fout = "c:/temp/velocity.out.txt";
		
		IRecordProcessor proc = new StringBuilderRecProcessor();
		FileChangeWatcher fw = new FileChangeWatcher();
		fw.process(proc, fname, fout);
	}
}
