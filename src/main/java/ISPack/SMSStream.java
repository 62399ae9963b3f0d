/*
 * A DataInputStream over a byte array that keeps the underlying ByteArrayInputStream available.
 */
package ISPack;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class SMSStream extends DataInputStream
{
	private ByteArrayInputStream iStream;
	
	public SMSStream(ByteArrayInputStream bais)
	{
		super(bais);
		iStream = bais;
	}
	public ByteArrayInputStream getInputStream()
	{
		return iStream;		
	}
}
