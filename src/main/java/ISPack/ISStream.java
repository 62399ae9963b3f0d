/*
 * A DataOutputStream over a byte buffer that keeps the buffer reachable for collecting written
 * bytes.
 */
package ISPack;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class ISStream extends DataOutputStream
{
	private ByteArrayOutputStream oStream;
	
	public ISStream(ByteArrayOutputStream baos)
	{
		super (baos);
		oStream = baos;
	}
	public ByteArrayOutputStream getOutputStream()
	{
		return oStream;
	}
}
