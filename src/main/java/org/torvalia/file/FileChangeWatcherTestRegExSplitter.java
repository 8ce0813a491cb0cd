package org.torvalia.file;

public class FileChangeWatcherTestRegExSplitter {

	public static void main(String[] args) throws Exception{
		
		String fname = "c:/temp/velocity.log";
		String fout = "c:/temp/velocity.out.txt";
		
		IRecordProcessor proc = new StringBuilderExprRecProcessor();
		FileChangeWatcher fw = new FileChangeWatcher();
		fw.process(proc, fname, fout);

		
	}
	
}
