// Stand-in for the transaction server client's (Jdts) row of a site holding a replica of a volume:
// only the members the library uses.
package Jdts.DataObject;

public class JPDBISVolReplica
{
	public short m_nVolumeId;
	public short m_nId;
	public String m_strPath;
	public short m_nPortId;
	public String m_strDefaultVolPath;
}
