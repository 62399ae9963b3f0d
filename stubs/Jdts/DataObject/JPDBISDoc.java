// Stand-in for the transaction server client's (Jdts) row of an image server document: only the members the library uses.
package Jdts.DataObject;

public class JPDBISDoc
{
	public int m_nDocIndex;
	public int m_nVolBlockOffset;
	public int m_nDocSize;
	public char m_cFileType;
	public String m_strFileExt;
}
