// Stand-in for the transaction server's (JTS) client: a connection to the server. There is no server
// process: opening a connection checks that an address is given and loads the catalogue's data file
// (system property jts.data) into the tables that JtsImgSrvr keeps for the whole JVM.
package Jdts.Client;

import Jdts.excp.JtsException;

public class JtsConnection
{
	private String	m_strAddress;
	private short	m_nPort;
	private boolean	m_bOpen;

	public JtsConnection(String strAddress, short nPort) throws JtsException
	{
		if (strAddress == null || strAddress.trim().length() == 0)
		{
			throw new JtsException(JtsImgSrvr.JTS_ERR_NO_ADDRESS, "No address given for the transaction server");
		}
		JtsImgSrvr.LoadDataFile();
		m_strAddress = strAddress.trim();
		m_nPort = nPort;
		m_bOpen = true;
	}

	boolean IsOpen()
	{
		return m_bOpen;
	}

	void Close()
	{
		m_bOpen = false;
	}

	String Name()
	{
		return m_strAddress + ":" + m_nPort;
	}
}
