/*
 * Drives the local SMS jobs against the site started by SMSSite: connecting and disconnecting,
 * site registration, volume and volume-block creation and deletion, and adding and getting
 * documents. Results are checked byte by byte in the files the site writes: registration files
 * under m_oSite and block files from block(). The expected layout is a 433-byte volume header,
 * then a 965-byte header in front of each document's content. The static helpers doc, docData and
 * content are also used by PageJobsTest and CloudJobsTest.
 */
package ISPack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ISPack.ISUtil.JPDBRecoverDocData;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISIsIndex;
import ISPack.ISUtil.JPISRecoverDoc;
import ISPack.ISUtil.JPISRecoverSite;

import NSMS.CSMSRqstr;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

// The SMS jobs: connect, register a site, create a volume and a volume block, add and get documents.
public class SMSJobsTest extends SMSSite
{
	@Test
	public void connectsAndDisconnectsLocalAndRemote() throws Throwable
	{
		CPISIOInterface.ISConnectToSMS(ADDRESS, PORT);
		// The plain connect fills the static CImageServer.hSMS and disconnect clears it; the
		// remote forms work on the caller's CSMSRqstr instead.
		assertNotNull(CImageServer.hSMS);
		CPISIOInterface.ISDisconnectFromSMS();
		assertNull(CImageServer.hSMS);

		CSMSRqstr hRemote = new CSMSRqstr();
		CPISIOInterface.ISConnectToRemoteSMS(hRemote, ADDRESS, PORT);
		CPISIOInterface.ISDisconnectFromRemoteSMS(hRemote);
		CPISIOInterface.ISConnectToRemoteSMS_MT(hRemote, ADDRESS, PORT, false, null);
		CPISIOInterface.ISDisconnectFromRemoteSMS_MT(hRemote, false, null);
		try
		{
			// Nothing answers on port 4444, so the connect must raise a nonzero error.
			CPISIOInterface.ISConnectToSMS(ADDRESS, (short) 4444);
			fail("connected to a site that isn't there");
		}
		catch (JPISException e)
		{
			assertTrue(e.m_nError != 0);
		}
	}

	@Test
	public void registersASite() throws Throwable
	{
		JPISRecoverSite oSiteInfo = site((short) 40);
		CPISIOInterface.ISRegisterSite(oSiteInfo);
		// Site id 40 is written to Site014.Reg, and id 41 later to Site015.Reg. The file is 194
		// bytes: the id at byte 0, the address from byte 2, the port little-endian at 52–53, and
		// the name from byte 54.
		byte[] aReg = Files.readAllBytes(new File(m_oSite, "Site014.Reg").toPath());
		assertEquals(194, aReg.length);
		assertEquals(40, aReg[0]);
		assertEquals(ADDRESS, new String(aReg, 2, ADDRESS.length(), StandardCharsets.UTF_8));
		assertEquals(PORT, (short) ((aReg[52] & 0xFF) | (aReg[53] & 0xFF) << 8));
		assertEquals("Site forty", new String(aReg, 54, 10, StandardCharsets.UTF_8));

		CSMSRqstr hSMS = new CSMSRqstr();
		CPISIOInterface.ISConnectToRemoteSMS(hSMS, ADDRESS, PORT);
		CPISIOInterface.ISRegisterSite_MT(site((short) 41), hSMS);
		assertTrue(new File(m_oSite, "Site015.Reg").isFile());
		try
		{
			// A negative site id is rejected with -6012.
			CPISIOInterface.ISRegisterSite_MT(site((short) -1), hSMS);
			fail("registered a site with a negative id");
		}
		catch (JPISException e)
		{
			assertEquals(-6012, e.m_nError);
		}
	}

	@Test
	public void createsAVolumeWithItsRecoveryHeader() throws Throwable
	{
		CPISIOInterface.ISConnectToSMS(ADDRESS, PORT);
		CPISIOInterface.ISCreateVolume(volume("Invoices"), (short) 5, ADDRESS, PORT, "3.5");
		// The header is 433 bytes: byte 0 is 1, the path starts at byte 2, the volume name at byte
		// 146, and byte 288 holds 'N'.
		byte[] aHeader = Files.readAllBytes(block(5, 0).toPath());
		assertEquals(433, aHeader.length);
		assertEquals(1, aHeader[0]);
		assertEquals(PATH, new String(aHeader, 2, PATH.length(), StandardCharsets.UTF_8));
		assertEquals("Invoices", new String(aHeader, 146, 8, StandardCharsets.UTF_8));
		assertEquals('N', aHeader[288]);

		CPISIOInterface.ISCreateVolume_MT(volume("Letters"), (short) 6, ADDRESS, PORT, "3.5");
		assertEquals(433, block(6, 0).length());
		try
		{
			// The label is 36 characters, and creation is rejected with -6001.
			volumeAt("SMS:A_LABEL_LONGER_THAN_THIRTY_TWO_CHARS\\x", (short) 7);
			fail("created a volume under a label too long");
		}
		catch (JPISException e)
		{
			assertEquals(-6001, e.m_nError);
		}
	}

	@Test
	public void createsAndDeletesAVolumeBlock() throws Throwable
	{
		CPISIOInterface.ISConnectToSMS(ADDRESS, PORT);
		// Blocks 2, 3 and 4 come from the plain, intermediate and remote variants, and each gets
		// its own 433-byte header file.
		CPISIOInterface.ISCreateVolBlock((short) 5, volume("Invoices"), 2, "3.5");
		assertEquals(433, block(5, 2).length());
		CPISIOInterface.ISCreateIntermediateVolBlock((short) 5, (short) 1, volume("Invoices"), ADDRESS, PORT, 3, "3.5");
		CPISIOInterface.ISCreateRemoteVolBlock_MT((short) 5, (short) 1, volume("Invoices"), ADDRESS, PORT, 4, "3.5", false, null, "Cabinet", (short) 1, null);
		assertEquals(433, block(5, 3).length());
		assertEquals(433, block(5, 4).length());
		CPISIOInterface.ISDeleteVolBlock((short) 5, (short) 1, 2, PATH, ADDRESS, PORT, (short) 0, (short) 0, "3.5");
		assertFalse(block(5, 2).exists());
		try
		{
			// Block 2 was just deleted, so a second delete must fail, here with code 2.
			CPISIOInterface.ISDeleteVolBlock((short) 5, (short) 1, 2, PATH, ADDRESS, PORT, (short) 0, (short) 0, "3.5");
			fail("deleted a volume block that isn't there");
		}
		catch (JPISException e)
		{
			assertEquals(2, e.m_nError);
		}
	}

	@Test
	public void addsDocumentsFromAFileAndABufferAndGetsThemBack() throws Throwable
	{
		CPISIOInterface.ISConnectToSMS(ADDRESS, PORT);
		CPISIOInterface.ISCreateVolume(volume("Invoices"), (short) 5, ADDRESS, PORT, "3.5");
		byte[] aFirst = content(700000, 3);
		File oIn = File.createTempFile("doc", ".bin");
		Files.write(oIn.toPath(), aFirst);
		CPISIOInterface.ISAddDoc((short) 5, (short) 1, 0, PATH, doc(1, aFirst.length), docData("first"), oIn.getPath(), 433, ADDRESS, PORT, "3.5");
		// The second document follows the first's 965-byte header and 700000 content bytes: 433 +
		// 965 + 700000 = 701398. Its content is read at 702363.
		int nSecondAt = 433 + 965 + aFirst.length;
		byte[] aSecond = content(1234, 7);
		// a name of multi-byte characters, and a keyword list longer than its 128-byte field
		JPDBRecoverDocData oSecondData = docData("Gr\u00f6\u00dfe");
		// A 200-char array of NULs turned into 200 'k's, longer than the 128-byte keyword field.
		oSecondData.m_strKeywordList = new String(new char[200]).replace('\0', 'k');
		CPISIOInterface.ISAddDocFromBuffer((short) 5, (short) 1, 0, PATH, doc(2, aSecond.length), oSecondData, aSecond, nSecondAt, ADDRESS, PORT, "3.5");

		assertArrayEquals(aFirst, getDoc(1, aFirst.length, 433 + 965));
		assertArrayEquals(aSecond, getDoc(2, aSecond.length, nSecondAt + 965));

		// the other forms, one document each, read back through an SMS handle
		CPISIOInterface oIO = new CPISIOInterface();
		// The next four documents are added back to back. Each add position is kept in aOffsets,
		// and nAt advances by 965 + 700000 per document.
		int nAt = nSecondAt + 965 + aSecond.length;
		int[] aOffsets = new int[4];
		for (int i = 0; i < 4; i++)
		{
			aOffsets[i] = nAt;
			if (i == 0)
				oIO.ISAddDoc1((short) 5, (short) 1, 0, PATH, doc(3, aFirst.length), docData("third"), oIn.getPath(), nAt, ADDRESS, PORT, "3.5");
			else if (i == 1)
				oIO.ISAddDoc1_MT((short) 5, (short) 1, 0, PATH, doc(4, aFirst.length), docData("fourth"), oIn.getPath(), nAt, ADDRESS, PORT, "3.5");
			else if (i == 2)
				oIO.ISAddDocFromBuffer1((short) 5, (short) 1, 0, PATH, doc(5, aFirst.length), docData("fifth"), aFirst, nAt, ADDRESS, PORT, "3.5");
			else
				CPISIOInterface.ISAddDocFromBuffer1_MT((short) 5, (short) 1, 0, PATH, doc(6, aFirst.length), docData("sixth"), aFirst, nAt, ADDRESS, PORT, "3.5");
			nAt += 965 + aFirst.length;
		}
		// One handle for site 1 serves all four reads and is freed afterwards.
		CSMSRqstr hSMS = oIO.GetSMSHandle((short) 1, ADDRESS, PORT);
		for (int i = 0; i < 4; i++)
		{
			File oOut = File.createTempFile("got", ".bin");
			CPISIOInterface.ISGetDocInFile_MT(index(3 + i), (short) 1, 0, PATH, aFirst.length, aOffsets[i] + 965, oOut.getPath(), (short) 0, (short) 0, "3.5", hSMS,
				false, null, "Cabinet", (short) 1, null, "bin", "I");
			assertArrayEquals(aFirst, Files.readAllBytes(oOut.toPath()));
		}
		oIO.FreeSMSHandle(hSMS);
		byte[] aBlock = Files.readAllBytes(block(5, 0).toPath());
		assertEquals("ISDOC", new String(aBlock, nSecondAt, 5, StandardCharsets.UTF_8));
		assertEquals("Gr\u00f6\u00dfe", new String(aBlock, nSecondAt + 44, 7, StandardCharsets.UTF_8));
		try
		{
			// The declared size is one byte larger than the file, so the add fails with -7000.
			CPISIOInterface.ISAddDoc((short) 5, (short) 1, 0, PATH, doc(3, aFirst.length + 1), docData("third"), oIn.getPath(), 433, ADDRESS, PORT, "3.5");
			fail("added a document whose size is wrong");
		}
		catch (JPISException e)
		{
			assertEquals(-7000, e.m_nError);
		}
	}

	/**
	 * Every site built here shares ADDRESS, PORT and the name Site forty; only the id varies.
	 */
	private static JPISRecoverSite site(short sId)
	{
		JPISRecoverSite oSiteInfo = new JPISRecoverSite();
		oSiteInfo.m_sSiteId = sId;
		oSiteInfo.m_strSiteAddress = ADDRESS;
		oSiteInfo.m_sPortId = PORT;
		oSiteInfo.m_strSiteName = "Site forty";
		return oSiteInfo;
	}

	/**
	 * Only the default volume path is replaced, so the label-length check is driven by strPath
	 * alone.
	 */
	private static void volumeAt(String strPath, short sVolumeId) throws JPISException
	{
		ISPack.ISUtil.JPISRecoverVolBlock oVolume = volume("Bad");
		oVolume.m_strDefVolumePath = strPath;
		CPISIOInterface.ISCreateVolume(oVolume, sVolumeId, ADDRESS, PORT, "3.5");
	}

	static JPISRecoverDoc doc(int nIndex, int nSize)
	{
		JPISRecoverDoc oDoc = new JPISRecoverDoc();
		oDoc.m_nDocIndex = nIndex;
		oDoc.m_nDocSize = nSize;
		return oDoc;
	}

	static JPDBRecoverDocData docData(String strName)
	{
		JPDBRecoverDocData oData = new JPDBRecoverDocData();
		oData.m_strCabinetName = "Cabinet";
		oData.m_strDocumentName = strName;
		return oData;
	}

	/**
	 * Each byte is (byte)(i * nSeed + i / 251); the i / 251 term shifts the pattern every 251
	 * bytes. With seed 3, i = 1 gives 3, and i = 252 gives 757, which wraps to (byte) 245 = -11.
	 */
	static byte[] content(int nSize, int nSeed)
	{
		byte[] aData = new byte[nSize];
		for (int i = 0; i < nSize; i++)
		{
			aData[i] = (byte) (i * nSeed + i / 251);
		}
		return aData;
	}

	/**
	 * Always volume 5, the volume that the document tests create.
	 */
	private static JPISIsIndex index(int nIndex)
	{
		JPISIsIndex oIndex = new JPISIsIndex();
		oIndex.m_sVolumeId = 5;
		oIndex.m_nDocIndex = nIndex;
		return oIndex;
	}

	/**
	 * nOffset is where the content begins, which is the add position plus 965.
	 */
	private static byte[] getDoc(int nIndex, int nSize, int nOffset) throws Throwable
	{
		File oOut = File.createTempFile("got", ".bin");
		CPISIOInterface.ISGetDocInFile(index(nIndex), (short) 1, 0, PATH, nSize, nOffset, oOut.getPath(), (short) 0, (short) 0, "3.5");
		return Files.readAllBytes(oOut.toPath());
	}
}
