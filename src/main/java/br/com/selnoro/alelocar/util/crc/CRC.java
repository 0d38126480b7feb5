/*
 * Contract for an incremental checksum that takes bytes, exposes its running value, can be reset,
 * and can write itself to or check itself against a stream.
 */
package br.com.selnoro.alelocar.util.crc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface CRC extends Comparable<CRC>
{
	public long getValue();
	public void reset();
	public void update(byte[] b, int off, int len);
	public void update(byte b);
	
	public void writeCRC(OutputStream os) throws IOException;
	public boolean readAndCheck(InputStream is) throws IOException;
}
