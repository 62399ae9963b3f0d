// Stand-in for the SMS (storage server) client's file descriptor: names a file by its volume label and
// its path in that label, with the open mode, the offset and the size of the part read or written.
package NSMS;

public class CSMSFileStruct
{
	public String	m_sFileName;
	public String	m_sVolName;
	public int		m_nOpenMode;
	public int		m_nOffset;
	public int		m_nSize;

	public void SetAllAttributes(String FileName, String VolName, int OpenMode, int Offset, int Size)
	{
		SetFileAttributes(FileName, VolName, OpenMode);
		m_nOffset = Offset;
		m_nSize = Size;
	}

	public void SetFileAttributes(String FileName, String VolName, int OpenMode)
	{
		m_sFileName = FileName;
		m_sVolName = VolName;
		m_nOpenMode = OpenMode;
	}
}
