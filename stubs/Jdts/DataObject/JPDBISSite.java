// Stand-in for the transaction server client's (Jdts) row of an image server site: only the members the library uses.
package Jdts.DataObject;

public class JPDBISSite
{
	public short m_nId;
	public String m_strPath;
	public short m_nPortId;
	public String m_strDefaultVolPath;
}
