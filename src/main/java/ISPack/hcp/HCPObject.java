package ISPack.hcp;

import java.io.InputStream;

//==============================================================================
//	Implement class :	HCPObject
//
//	Description : An object read from an HCP namespace: its content as a
//				  stream, which the caller reads and closes
//==============================================================================
public class HCPObject
{
	private InputStream m_oContent;

	HCPObject(InputStream Content)
	{
		m_oContent = Content;
	}

	public InputStream getObjectContent()
	{
		return m_oContent;
	}
}
