// Stand-in for the SMS (storage server) client and server, in-process: it does the file work the SMS
// server would do. A site address:port is the folder <sms.root>/<address>_<port> (system property
// sms.root, by default smsroot under java.io.tmpdir); a volume label is a sub-folder of the site folder.
// Every call answers 0 or a non-zero status with m_errStr set, never a throw.
package NSMS;

import Jdts.DataObject.JPDBInteger;
import Jdts.DataObject.JPDBShort;
import Jdts.DataObject.JPDBString;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class CSMSRqstr
{
	public String	m_errStr = "";
	private File	m_oSite = null;
	private int		m_nStatus;

	private static final int	SMS_CREATE_NEW = 65536;
	private static final int	SMS_CREATE_ALWAYS = 131074;
	private static final int	SMS_FILE_NOT_FOUND = 2;
	private static final int	SMS_PATH_NOT_FOUND = 3;
	private static final int	SMS_NOT_CONNECTED = 6;
	private static final int	SMS_READ_FAULT = 30;
	private static final int	SMS_FILE_EXISTS = 80;
	private static final int	SMS_CONNECTION_REFUSED = 10061;

	public int Connect(String SiteAddress, short PortId, String Encoding, int TimeOut, int SleepTime, int NoOfRetrys, boolean GenerateLog)
	{
		File oRoot = new File(System.getProperty("sms.root", new File(System.getProperty("java.io.tmpdir"), "smsroot").getPath()));
		File oSite = new File(oRoot, (SiteAddress == null ? "" : SiteAddress.trim()) + "_" + PortId);
		if (!oSite.isDirectory())
		{
			return fail(SMS_CONNECTION_REFUSED, "No SMS server is listening at " + SiteAddress + ":" + PortId);
		}
		m_oSite = oSite;
		m_errStr = "";
		return 0;
	}

	public int Disconnect()
	{
		if (m_oSite == null)
		{
			return fail(SMS_NOT_CONNECTED, "Not connected to SMS");
		}
		m_oSite = null;
		return 0;
	}

	public int WriteFile(CSMSFileStruct FileInfo, byte[] inData)
	{
		File oFile = locate(FileInfo);
		if (oFile == null)
		{
			return status();
		}
		if (FileInfo.m_nOpenMode == SMS_CREATE_NEW)
		{
			if (oFile.exists())
			{
				return fail(SMS_FILE_EXISTS, "The file exists: " + FileInfo.m_sFileName);
			}
			oFile.getParentFile().mkdirs();
		}
		else if (FileInfo.m_nOpenMode == SMS_CREATE_ALWAYS)
		{
			oFile.getParentFile().mkdirs();
			oFile.delete();
		}
		else if (!oFile.isFile())
		{
			return fail(SMS_FILE_NOT_FOUND, "The file is not found: " + FileInfo.m_sFileName);
		}
		try (RandomAccessFile oRaf = new RandomAccessFile(oFile, "rw"))
		{
			oRaf.seek(FileInfo.m_nOffset);
			oRaf.write(inData, 0, Math.min(FileInfo.m_nSize, inData.length));
		}
		catch (IOException e)
		{
			return fail(SMS_READ_FAULT, "Write failed: " + e.getMessage());
		}
		return 0;
	}

	public int ReadFile(CSMSFileStruct FileInfo, byte[] outData)
	{
		File oFile = existing(FileInfo);
		if (oFile == null)
		{
			return status();
		}
		int nSize = Math.min(FileInfo.m_nSize, outData.length);
		if ((long) FileInfo.m_nOffset + nSize > oFile.length())
		{
			return fail(SMS_READ_FAULT, "Read past the end of " + FileInfo.m_sFileName);
		}
		try (RandomAccessFile oRaf = new RandomAccessFile(oFile, "r"))
		{
			oRaf.seek(FileInfo.m_nOffset);
			oRaf.readFully(outData, 0, nSize);
		}
		catch (IOException e)
		{
			return fail(SMS_READ_FAULT, "Read failed: " + e.getMessage());
		}
		return 0;
	}

	public int DeleteFile(CSMSFileStruct FileInfo)
	{
		File oFile = existing(FileInfo);
		if (oFile == null)
		{
			return status();
		}
		return oFile.delete() ? 0 : fail(SMS_READ_FAULT, "Cannot delete " + FileInfo.m_sFileName);
	}

	public int MoveFile(CSMSFileStruct SrcFile, CSMSFileStruct DestFile)
	{
		File oSrc = existing(SrcFile);
		File oDest = (oSrc == null) ? null : locate(DestFile);
		if (oDest == null)
		{
			return status();
		}
		if (oDest.exists())
		{
			return fail(SMS_FILE_EXISTS, "The file exists: " + DestFile.m_sFileName);
		}
		oDest.getParentFile().mkdirs();
		try
		{
			Files.move(oSrc.toPath(), oDest.toPath());
		}
		catch (IOException e)
		{
			return fail(SMS_READ_FAULT, "Move failed: " + e.getMessage());
		}
		return 0;
	}

	/*
	* Copies m_nSize bytes at the source's offset to the destination's offset.
	*/
	public int CopyFileChunk(CSMSFileStruct SrcFile, CSMSFileStruct DestFile)
	{
		byte[] aData = new byte[SrcFile.m_nSize];
		int nStat = ReadFile(SrcFile, aData);
		if (nStat != 0)
		{
			return nStat;
		}
		CSMSFileStruct oDest = new CSMSFileStruct();
		oDest.SetAllAttributes(DestFile.m_sFileName, DestFile.m_sVolName, DestFile.m_nOpenMode, DestFile.m_nOffset, SrcFile.m_nSize);
		return WriteFile(oDest, aData);
	}

	public int GetFileSize(CSMSFileStruct FileInfo, JPDBInteger FileSize)
	{
		File oFile = existing(FileInfo);
		if (oFile == null)
		{
			return status();
		}
		FileSize.value = (int) oFile.length();
		return 0;
	}

	public int GetVolumeList(JPDBShort NoOfVol, Vector VolList)
	{
		if (m_oSite == null)
		{
			return fail(SMS_NOT_CONNECTED, "Not connected to SMS");
		}
		File[] aLabels = m_oSite.listFiles(File::isDirectory);
		for (int i = 0; i < aLabels.length; i++)
		{
			SMSVolumeInfo oInfo = new SMSVolumeInfo();
			oInfo.label = aLabels[i].getName();
			VolList.addElement(oInfo);
		}
		NoOfVol.value = (short) aLabels.length;
		return 0;
	}

	public int SetSiterecoveryInfo(String FileName, byte[] inData)
	{
		if (m_oSite == null)
		{
			return fail(SMS_NOT_CONNECTED, "Not connected to SMS");
		}
		try
		{
			Files.write(new File(m_oSite, FileName).toPath(), inData);
		}
		catch (IOException e)
		{
			return fail(SMS_READ_FAULT, "Write failed: " + e.getMessage());
		}
		return 0;
	}

	/*
	* Answers the bytes of the named file of the site, or null with RetVal non-zero.
	*/
	public byte[] GetSiterecoveryInfo(String FileName, JPDBInteger RetVal)
	{
		RetVal.value = 0;
		if (m_oSite == null)
		{
			RetVal.value = fail(SMS_NOT_CONNECTED, "Not connected to SMS");
			return null;
		}
		File oFile = new File(m_oSite, FileName);
		if (!oFile.isFile())
		{
			RetVal.value = fail(SMS_FILE_NOT_FOUND, "The file is not found: " + FileName);
			return null;
		}
		try
		{
			return Files.readAllBytes(oFile.toPath());
		}
		catch (IOException e)
		{
			RetVal.value = fail(SMS_READ_FAULT, "Read failed: " + e.getMessage());
			return null;
		}
	}

	/*
	* Answers the text of the site's server ini file, SMS.ini in the site folder.
	*/
	public int GetServerIni(JPDBString IniDetails)
	{
		JPDBInteger oStat = new JPDBInteger();
		byte[] aIni = GetSiterecoveryInfo("SMS.ini", oStat);
		if (oStat.value == 0)
		{
			IniDetails.value = new String(aIni);
		}
		return oStat.value;
	}

	/*
	* Of the volume block files named in FileList (file name -> volume block path "SMS:<LABEL>\path"),
	* puts the names of those missing on the site into PNList, and their count in NoOfRecords.
	*/
	public int GetPNList(Vector PNList, JPDBShort NoOfRecords, HashMap FileList)
	{
		if (m_oSite == null)
		{
			return fail(SMS_NOT_CONNECTED, "Not connected to SMS");
		}
		Iterator oIter = FileList.entrySet().iterator();
		while (oIter.hasNext())
		{
			Map.Entry oEntry = (Map.Entry) oIter.next();
			String strPath = String.valueOf(oEntry.getValue()).replace('\\', File.separatorChar);
			File oFile = new File(new File(m_oSite, strPath.startsWith("SMS:") ? strPath.substring(4) : strPath), String.valueOf(oEntry.getKey()));
			if (!oFile.isFile())
			{
				PNList.addElement(oEntry.getKey());
			}
		}
		NoOfRecords.value = (short) PNList.size();
		return 0;
	}

	public int FetchPage(CSMSFileStruct FileInfo, short PageNo, short Reserved, ByteArrayOutputStream Buf)
	{
		return FetchPageRange(FileInfo, PageNo, PageNo, Buf);
	}

	/*
	* Writes pages StartPageNo..EndPageNo (from 1) of the TIFF document at m_nOffset, m_nSize long, into Buf as one TIFF.
	*/
	public int FetchPageRange(CSMSFileStruct FileInfo, short StartPageNo, short EndPageNo, ByteArrayOutputStream Buf)
	{
		return fetch(FileInfo, StartPageNo, EndPageNo, false, Buf);
	}

	/*
	* Writes page PageNo (from 1) of the PDF document at m_nOffset, m_nSize long, into Buf as a one-page PDF.
	*/
	public int FetchPdfPage(CSMSFileStruct FileInfo, short PageNo, short Reserved, ByteArrayOutputStream Buf)
	{
		return fetch(FileInfo, PageNo, PageNo, true, Buf);
	}

	private int fetch(CSMSFileStruct FileInfo, int First, int Last, boolean Pdf, ByteArrayOutputStream Buf)
	{
		byte[] aDoc = new byte[FileInfo.m_nSize];
		int nStat = ReadFile(FileInfo, aDoc);
		if (nStat != 0)
		{
			return nStat;
		}
		try
		{
			if (Pdf)
			{
				SMSPages.pdfPage(aDoc, First, Buf);
			}
			else
			{
				SMSPages.tiffPages(aDoc, First, Last, Buf);
			}
		}
		catch (IOException e)
		{
			return fail(SMS_READ_FAULT, e.getMessage());
		}
		return 0;
	}

	private int fail(int Status, String Message)
	{
		m_nStatus = Status;
		m_errStr = Message;
		return Status;
	}

	private int status()
	{
		return m_nStatus;
	}

	/*
	* The file of the site that FileInfo names, or null (status and m_errStr set) where its label is missing.
	*/
	private File locate(CSMSFileStruct FileInfo)
	{
		if (m_oSite == null)
		{
			fail(SMS_NOT_CONNECTED, "Not connected to SMS");
			return null;
		}
		File oLabel = new File(m_oSite, FileInfo.m_sVolName == null ? "" : FileInfo.m_sVolName.trim());
		if (FileInfo.m_sVolName == null || FileInfo.m_sVolName.trim().length() == 0 || !oLabel.isDirectory())
		{
			fail(SMS_PATH_NOT_FOUND, "The volume label is not found: " + FileInfo.m_sVolName);
			return null;
		}
		return new File(oLabel, FileInfo.m_sFileName.replace('\\', File.separatorChar));
	}

	private File existing(CSMSFileStruct FileInfo)
	{
		File oFile = locate(FileInfo);
		if (oFile != null && !oFile.isFile())
		{
			fail(SMS_FILE_NOT_FOUND, "The specified image file was not found: " + FileInfo.m_sFileName);
			return null;
		}
		return oFile;
	}
}
