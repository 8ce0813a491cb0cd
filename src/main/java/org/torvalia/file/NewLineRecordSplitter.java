/*
 * Empty implementation of IRecordSplitter, adding no fields or behavior.
 */
package org.torvalia.file;

public class NewLineRecordSplitter implements IRecordSplitter{

}
