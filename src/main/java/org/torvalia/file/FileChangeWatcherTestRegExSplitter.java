/*
 * Same as the plain runner but with StringBuilderExprRecProcessor, which splits text where
 * date-time stamps begin; process never returns.
 */
package org.torvalia.file;

public class FileChangeWatcherTestRegExSplitter {

	public static void main(String[] args) throws Exception{
		
		String fname = args.length > 0 ? args[0] : "c:/temp/velocity.log";
		String fout = args.length > 1 ? args[1] : "c:/temp/velocity.out.txt";
		
		IRecordProcessor proc = new StringBuilderExprRecProcessor();
		FileChangeWatcher fw = new FileChangeWatcher();
		fw.process(proc, fname, fout);

		
	}
	
}
