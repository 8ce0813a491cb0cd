/*
 * Marker interface with no methods; NewLineRecordSplitter implements it.
 */
package org.torvalia.file;

public interface IRecordSplitter {

}
