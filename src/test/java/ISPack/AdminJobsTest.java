/*
 * Tests the volume administration calls of CPISIOInterface against site folders on disk. Each job
 * is checked by the files it creates, moves or removes, and by header fields read straight from
 * the volume block bytes. Most jobs run in three forms: the plain call, its _MT form and, where
 * one exists, the _MT form that also takes a cabinet and a site. Each test then ends by passing a
 * bad input to fails and checking the error code. The private helpers store documents at computed
 * offsets, build catalogue rows, and decode header fields and label lists for the assertions.
 */
package ISPack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ISPack.ISUtil.JPISException;

import Jdts.DataObject.JPDBISDoc;
import Jdts.DataObject.JPDBShort;
import Jdts.DataObject.JPDBString;

import NSMS.SMSVolumeInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

// The volume administration jobs and site queries on SMS: delete, move and compact volume blocks, change their
// headers, replace and delete image files, list labels, find missing files and read the server ini.
public class AdminJobsTest extends SMSSite
{
	/**
	 * Second site; its folder ADDRESS_PORT2 sits beside m_oSite, as the replica path in the first
	 * test shows.
	 */
	static final short	PORT2 = 3334;
	/**
	 * A port where no site answers; the calls aimed at it are expected to fail with 10061.
	 */
	static final short	NO_SITE = 4444;

	/**
	 * Lets labels() run the plain form and both _MT forms of the label query with the same out
	 * parameters.
	 */
	interface Labels
	{
		void list(JPDBShort oCount, Vector oList) throws Throwable;
	}

	@Test
	public void deletesVolumeBlocksOnHomeAndReplicaSites() throws Throwable
	{
		// This is the file that ISCreateRemoteVolBlock is expected to make for volume 5, block 1
		// on the site at PORT2.
		File oReplica = new File(m_oSite.getParentFile(), ADDRESS + "_" + PORT2 + "/VOL1/blocks/PN005001.002");
		oReplica.getParentFile().mkdirs();
		CPISIOInterface.ISConnectToSMS(ADDRESS, PORT);
		CPISIOInterface.ISCreateVolBlock((short) 5, volume("Invoices"), 2, "3.5");
		CPISIOInterface.ISDeleteVolBlock_MT((short) 5, (short) 1, 2, PATH, ADDRESS, PORT, (short) 0, (short) 0, "3.5");
		assertFalse(block(5, 2).exists());
		CPISIOInterface.ISCreateVolBlock((short) 5, volume("Invoices"), 3, "3.5");
		File[] aDocFiles = sideFiles(block(5, 3));
		// When the list holds a document of file type 'V', the delete also removes the two side
		// files that sideFiles wrote beside the block.
		CPISIOInterface.ISDeleteVolBlock_MT((short) 5, (short) 1, 3, PATH, ADDRESS, PORT, (short) 0, (short) 0, "3.5", "Cabinet", (short) 1, null, new JPDBISDoc[] { isDoc(1, 0, 0, 'V') });
		assertFalse(block(5, 3).exists() || aDocFiles[0].exists() || aDocFiles[1].exists());

		CPISIOInterface.ISCreateRemoteVolBlock((short) 5, (short) 2, volume("Invoices"), ADDRESS, PORT2, 1, "3.5");
		CPISIOInterface.ISDeleteRemoteVolBlock((short) 5, (short) 2, ADDRESS, PORT2, PATH, 1, (short) 0, (short) 0, "3.5");
		assertFalse(oReplica.exists());
		CPISIOInterface.ISCreateRemoteVolBlock((short) 5, (short) 2, volume("Invoices"), ADDRESS, PORT2, 1, "3.5");
		CPISIOInterface.ISDeleteRemoteVolBlock_MT((short) 5, (short) 2, ADDRESS, PORT2, PATH, 1, (short) 0, (short) 0, "3.5");
		assertFalse(oReplica.exists());
		// The same delete aimed at NO_SITE must fail with 10061.
		fails(10061, () -> CPISIOInterface.ISDeleteRemoteVolBlock_MT((short) 5, (short) 2, ADDRESS, NO_SITE, PATH, 1, (short) 0, (short) 0, "3.5"));
	}

	@Test
	public void movesAVolumeBlock() throws Throwable
	{
		String strMoved = "SMS:VOL1\\moved";
		File oMoved = new File(m_oSite, "VOL1/moved/PN005000.001");
		CPISIOInterface.ISConnectToSMS(ADDRESS, PORT);
		CPISIOInterface.ISCreateVolume(volume("Invoices"), (short) 5, ADDRESS, PORT, "3.5");
		// After the move, the original file is gone and the header bytes 289..432 of the moved
		// file hold the new path.
		CPISIOInterface.ISMoveVolBlock((short) 5, (short) 1, 0, PATH, strMoved, ADDRESS, PORT, (short) 433, (short) 0, (short) 0, "3.5");
		assertFalse(block(5, 0).exists());
		assertEquals(strMoved, field(oMoved, 289, 144));

		CPISIOInterface.ISMoveVolBlock_MT((short) 5, (short) 1, 0, strMoved, PATH, ADDRESS, PORT, (short) 433, (short) 0, (short) 0, "3.5");
		assertTrue(block(5, 0).isFile() && !oMoved.exists());
		File[] aDocFiles = sideFiles(block(5, 0));
		// When a 'V' document is passed, its _1 and _1.tif side files travel with the block to the
		// new folder.
		CPISIOInterface.ISMoveVolBlock_MT((short) 5, (short) 1, 0, PATH, strMoved, ADDRESS, PORT, (short) 433, (short) 0, (short) 0, "3.5", new JPDBISDoc[] { isDoc(1, 0, 0, 'V') });
		assertTrue(oMoved.isFile() && new File(oMoved + "_1").isFile() && new File(oMoved + "_1.tif").isFile());
		assertFalse(block(5, 0).exists() || aDocFiles[0].exists() || aDocFiles[1].exists());
		// NOLABEL has no folder under the site, so the move fails with 3.
		fails(3, () -> CPISIOInterface.ISMoveVolBlock((short) 5, (short) 1, 0, strMoved, "SMS:NOLABEL\\blocks", ADDRESS, PORT, (short) 433, (short) 0, (short) 0, "3.5"));
	}

	@Test
	public void renamesAVolume() throws Throwable
	{
		CPISIOInterface.ISConnectToSMS(ADDRESS, PORT);
		CPISIOInterface.ISCreateVolume(volume("Invoices"), (short) 5, ADDRESS, PORT, "3.5");
		// The name is read back from header bytes 146..285 after each of the three forms.
		CPISIOInterface.ISRenameVolume((short) 5, 0, (short) 1, PATH, ADDRESS, PORT, "Letters", CImageServer.hSMS, "3.5");
		assertEquals("Letters", field(block(5, 0), 146, 140));
		CPISIOInterface.ISRenameVolume_MT((short) 5, 0, (short) 1, PATH, ADDRESS, PORT, "Bills", CImageServer.hSMS, "3.5");
		assertEquals("Bills", field(block(5, 0), 146, 140));
		CPISIOInterface.ISRenameVolume_MT((short) 5, 0, (short) 1, PATH, ADDRESS, PORT, "Receipts", CImageServer.hSMS, "3.5", "Cabinet", (short) 1, null);
		assertEquals("Receipts", field(block(5, 0), 146, 140));
		// Block 9 was never created, so the rename fails with 2.
		fails(2, () -> CPISIOInterface.ISRenameVolume_MT((short) 5, 9, (short) 1, PATH, ADDRESS, PORT, "Lost", CImageServer.hSMS, "3.5"));
	}

	@Test
	public void changesAVolumeBlocksSize() throws Throwable
	{
		CPISIOInterface.ISConnectToSMS(ADDRESS, PORT);
		CPISIOInterface.ISCreateVolume(volume("Invoices"), (short) 5, ADDRESS, PORT, "3.5");
		CPISIOInterface.ISChangeVolBlockSize((short) 5, 0, (short) 1, PATH, ADDRESS, PORT, (short) 200, CImageServer.hSMS, "3.5");
		assertEquals(200, blockSize());
		CPISIOInterface.ISChangeVolBlockSize_MT((short) 5, 0, (short) 1, PATH, ADDRESS, PORT, (short) 300, CImageServer.hSMS, "3.5");
		assertEquals(300, blockSize());
		CPISIOInterface.ISChangeVolBlockSize_MT((short) 5, 0, (short) 1, PATH, ADDRESS, PORT, (short) 400, CImageServer.hSMS, "3.5", "Cabinet", (short) 1, null);
		assertEquals(400, blockSize());
		// A label of 36 characters is rejected with -6001 before any file is touched.
		fails(-6001, () -> CPISIOInterface.ISChangeVolBlockSize((short) 5, 0, (short) 1, "SMS:A_LABEL_LONGER_THAN_THIRTY_TWO_CHARS\\x", ADDRESS, PORT, (short) 500, CImageServer.hSMS, "3.5"));
	}

	@Test
	public void changesTheReplicateType() throws Throwable
	{
		CPISIOInterface.ISConnectToSMS(ADDRESS, PORT);
		CPISIOInterface.ISCreateVolume(volume("Invoices"), (short) 5, ADDRESS, PORT, "3.5");
		CPISIOInterface.ISChangeReplicateType((short) 5, 0, (short) 1, PATH, ADDRESS, PORT, 'R', CImageServer.hSMS, "3.5");
		// The replicate type is the single header byte at 288.
		assertEquals("R", field(block(5, 0), 288, 1));
		CPISIOInterface.ISChangeReplicateType_MT((short) 5, 0, (short) 1, PATH, ADDRESS, PORT, 'N', CImageServer.hSMS, "3.5");
		assertEquals("N", field(block(5, 0), 288, 1));
		CPISIOInterface.ISChangeReplicateType_MT((short) 5, 0, (short) 1, PATH, ADDRESS, PORT, 'R', CImageServer.hSMS, "3.5", "Cabinet", (short) 1, null);
		assertEquals("R", field(block(5, 0), 288, 1));
		fails(3, () -> CPISIOInterface.ISChangeReplicateType_MT((short) 5, 0, (short) 1, "SMS:NOLABEL\\blocks", ADDRESS, PORT, 'N', CImageServer.hSMS, "3.5"));
	}

	@Test
	public void changesTheDefaultVolumePath() throws Throwable
	{
		String strNew = "SMS:VOL2\\blocks";
		File oMoved = new File(m_oSite, "VOL2/blocks/PN005000.001");
		new File(m_oSite, "VOL2").mkdirs();
		CPISIOInterface.ISConnectToSMS(ADDRESS, PORT);
		CPISIOInterface.ISCreateVolume(volume("Invoices"), (short) 5, ADDRESS, PORT, "3.5");
		CPISIOInterface.ISChangeDefVolumePath((short) 5, (short) 1, 0, PATH, strNew, ADDRESS, PORT, "3.5");
		assertFalse(block(5, 0).exists());
		// The block now lives under VOL2/blocks, and the new path appears at header byte 2 as well
		// as at byte 289.
		assertEquals(strNew, field(oMoved, 2, 144));
		assertEquals(strNew, field(oMoved, 289, 144));
		// Site 2 addressed at NO_SITE fails with 10061.
		fails(10061, () -> CPISIOInterface.ISChangeDefVolumePath((short) 5, (short) 2, 0, strNew, PATH, ADDRESS, NO_SITE, "3.5"));
	}

	@Test
	public void compactsAVolumeBlock() throws Throwable
	{
		// The sizes 3000, 500 and 7000 put the documents at offsets 433, 4398 and 5863, since each
		// one takes 965 bytes plus its size.
		byte[][] aDocs = { SMSJobsTest.content(3000, 3), SMSJobsTest.content(500, 5), SMSJobsTest.content(7000, 7) };
		JPDBISDoc[] aList = storeDocuments(aDocs);
		byte[] aBlock = Files.readAllBytes(block(5, 0).toPath());
		ByteArrayOutputStream oPacked = new ByteArrayOutputStream();
		// The expected compacted file is the first 433 bytes of the block followed by the entries
		// of documents 1 and 3, each 965 bytes plus its size, with the 500-byte one left out: 433
		// + 3965 + 7965 = 12363 bytes.
		oPacked.write(aBlock, 0, 433);
		oPacked.write(aBlock, aList[0].m_nVolBlockOffset, 965 + aDocs[0].length);
		oPacked.write(aBlock, aList[2].m_nVolBlockOffset, 965 + aDocs[2].length);
		JPDBISDoc[] aKept = { aList[0], aList[2] };
		JPDBString oName = new JPDBString(), oLabel = new JPDBString(), oPath = new JPDBString();
		File oTemp = new File(m_oSite, "VOL1/blocks/TT005000.001");

		// The compacted copy goes to TT005000.001 beside the block, and the three out parameters
		// get the block's file name, label and folder path.
		CPISIOInterface.ISCompactVolumeBlock((short) 5, (short) 1, 0, PATH, aKept, CImageServer.hSMS, oName, oLabel, oPath, (short) 965, (short) 433, (short) 0, (short) 0, "3.5");
		assertArrayEquals(oPacked.toByteArray(), Files.readAllBytes(oTemp.toPath()));
		assertEquals("PN005000.001 VOL1 blocks\\", oName.value + " " + oLabel.value + " " + oPath.value);
		CPISIOInterface.ISCompactVolumeBlock_MT((short) 5, (short) 1, 0, PATH, aKept, CImageServer.hSMS, oName, oLabel, oPath, (short) 965, (short) 433, (short) 0, (short) 0, "3.5");
		assertArrayEquals(oPacked.toByteArray(), Files.readAllBytes(oTemp.toPath()));
		// Passing documents[1] in the trailing list leaves the output byte for byte the same as
		// the two calls before it.
		CPISIOInterface.ISCompactVolumeBlock_MT((short) 5, (short) 1, 0, PATH, aKept, CImageServer.hSMS, oName, oLabel, oPath, (short) 965, (short) 433, (short) 0, (short) 0, "3.5",
			"Cabinet", (short) 1, null, new JPDBISDoc[] { aList[1] });
		byte[] aTemp = Files.readAllBytes(oTemp.toPath());
		assertArrayEquals(oPacked.toByteArray(), aTemp);
		// In the packed file, document 1's content starts right after the 433 + 965 bytes, and
		// document 3's content ends the file.
		assertArrayEquals(aDocs[0], Arrays.copyOfRange(aTemp, 433 + 965, 433 + 965 + aDocs[0].length));
		assertArrayEquals(aDocs[2], Arrays.copyOfRange(aTemp, aTemp.length - aDocs[2].length, aTemp.length));
		fails(2, () -> CPISIOInterface.ISCompactVolumeBlock_MT((short) 5, (short) 1, 9, PATH, aKept, CImageServer.hSMS, oName, oLabel, oPath, (short) 965, (short) 433, (short) 0, (short) 0, "3.5"));
	}

	@Test
	public void replacesAndDeletesImageFiles() throws Throwable
	{
		storeDocuments(new byte[][] { SMSJobsTest.content(2000, 3) });
		JPDBString oName = new JPDBString(), oLabel = new JPDBString(), oPath = new JPDBString();
		File oTemp = new File(m_oSite, "VOL1/blocks/TT005000.001");
		// With no documents kept, the compacted copy holds only the 433 leading bytes.
		CPISIOInterface.ISCompactVolumeBlock_MT((short) 5, (short) 1, 0, PATH, new JPDBISDoc[0], CImageServer.hSMS, oName, oLabel, oPath, (short) 965, (short) 433, (short) 0, (short) 0, "3.5");
		// With 'O', the TT file is gone and the block shrinks from 433 + 965 + 2000 = 3398 bytes
		// to 433, the length of the empty compacted copy.
		CPISIOInterface.ISDeleteImgFile(oLabel.value, oPath.value, oName.value, 'O', CImageServer.hSMS);
		assertFalse(oTemp.exists());
		assertEquals(433, block(5, 0).length());

		CPISIOInterface.ISCompactVolumeBlock_MT((short) 5, (short) 1, 0, PATH, new JPDBISDoc[0], CImageServer.hSMS, oName, oLabel, oPath, (short) 965, (short) 433, (short) 0, (short) 0, "3.5");
		// With 'T', only the TT file is removed and the block file stays.
		CPISIOInterface.ISDeleteImgFile_MT(oLabel.value, oPath.value, oName.value, 'T', CImageServer.hSMS);
		assertFalse(oTemp.exists());
		assertTrue(block(5, 0).isFile());
		// The TT file no longer exists, so a second delete fails with 2.
		fails(2, () -> CPISIOInterface.ISDeleteImgFile_MT(oLabel.value, oPath.value, oName.value, 'T', CImageServer.hSMS));
	}

	@Test
	public void listsASitesLabels() throws Throwable
	{
		new File(m_oSite, "VOL2").mkdirs();
		CPISIOInterface.ISConnectToSMS(ADDRESS, PORT);
		// VOL2 was created above, so both labels are expected. The list is sorted in labels(), so
		// the order the site sends them in does not matter. Site id 2 gives the same list because
		// the call still goes to ADDRESS:PORT.
		assertEquals("[VOL1, VOL2]", labels((oCount, oList) -> CPISIOInterface.ISGetSMSLabels((short) 1, ADDRESS, PORT, oCount, oList)));
		assertEquals("[VOL1, VOL2]", labels((oCount, oList) -> CPISIOInterface.ISGetSMSLabels((short) 2, ADDRESS, PORT, oCount, oList)));
		assertEquals("[VOL1, VOL2]", labels((oCount, oList) -> CPISIOInterface.ISGetSMSLabels_MT((short) 1, ADDRESS, PORT, oCount, oList)));
		assertEquals("[VOL1, VOL2]", labels((oCount, oList) -> CPISIOInterface.ISGetSMSLabels_MT((short) 1, ADDRESS, PORT, oCount, oList, "Cabinet", (short) 1, null)));
		fails(10061, () -> labels((oCount, oList) -> CPISIOInterface.ISGetSMSLabels_MT((short) 1, ADDRESS, NO_SITE, oCount, oList)));
	}

	@Test
	public void findsMissingVolumeBlockFiles() throws Throwable
	{
		CPISIOInterface.ISConnectToSMS(ADDRESS, PORT);
		CPISIOInterface.ISCreateVolume(volume("Invoices"), (short) 5, ADDRESS, PORT, "3.5");
		HashMap oFiles = new HashMap();
		oFiles.put("PN005000.001", PATH);
		oFiles.put("PN009000.001", PATH);
		Vector oMissing = new Vector();
		JPDBShort oCount = new JPDBShort();
		// Only PN005000.001 exists after the volume is created, so only PN009000.001 is reported,
		// and the count is 1.
		CPISIOInterface.ISGetMissingFiles_MT((short) 1, ADDRESS, PORT, oMissing, oCount, oFiles);
		assertEquals("[PN009000.001]", oMissing.toString());
		assertEquals(1, oCount.value);
		fails(10061, () -> CPISIOInterface.ISGetMissingFiles_MT((short) 1, ADDRESS, NO_SITE, new Vector(), new JPDBShort(), oFiles));
	}

	@Test
	public void readsTheServerIni() throws Throwable
	{
		String strIni = "[SMS]\r\nPort=3333\r\n";
		File oIni = new File(m_oSite, "SMS.ini");
		Files.write(oIni.toPath(), strIni.getBytes(StandardCharsets.UTF_8));
		JPDBString oDetails = new JPDBString();
		// The ini comes back verbatim, CRLF line ends included.
		CPISIOInterface.ISGetIniDetails_MT((short) 1, ADDRESS, PORT, oDetails);
		assertEquals(strIni, oDetails.value);
		oIni.delete();
		// Once SMS.ini is deleted, the read fails with 2.
		fails(2, () -> CPISIOInterface.ISGetIniDetails_MT((short) 1, ADDRESS, PORT, new JPDBString()));
	}

	// volume 5 on site 1 holding the given documents one after another; answers their catalogue rows
	private JPDBISDoc[] storeDocuments(byte[][] aDocs) throws Throwable
	{
		CPISIOInterface.ISConnectToSMS(ADDRESS, PORT);
		CPISIOInterface.ISCreateVolume(volume("Invoices"), (short) 5, ADDRESS, PORT, "3.5");
		JPDBISDoc[] aList = new JPDBISDoc[aDocs.length];
		// Each document starts 965 bytes plus the previous one's size after it. For example, sizes
		// 2000 and 500 would give offsets 433 and 3398.
		int nOffset = 433;
		for (int i = 0; i < aDocs.length; i++)
		{
			CPISIOInterface.ISAddDocFromBuffer((short) 5, (short) 1, 0, PATH, SMSJobsTest.doc(i + 1, aDocs[i].length), SMSJobsTest.docData("doc" + i), aDocs[i], nOffset, ADDRESS, PORT, "3.5");
			// Stored documents get file type 'I'; only the 'V' rows built in the tests bring side
			// files into the jobs.
			aList[i] = isDoc(i + 1, nOffset, aDocs[i].length, 'I');
			nOffset += 965 + aDocs[i].length;
		}
		return aList;
	}

	private static JPDBISDoc isDoc(int nIndex, int nOffset, int nSize, char cType)
	{
		JPDBISDoc oDoc = new JPDBISDoc();
		oDoc.m_nDocIndex = nIndex;
		oDoc.m_nVolBlockOffset = nOffset;
		oDoc.m_nDocSize = nSize;
		oDoc.m_cFileType = cType;
		oDoc.m_strFileExt = "tif";
		return oDoc;
	}

	// the two files that stand beside a volume block for its document 1 of file type V
	private static File[] sideFiles(File oBlock) throws Exception
	{
		// The side file names are the block's path plus _1 and _1.tif. They are filled with 100
		// bytes so that their existence, not their content, can be checked.
		File[] aFiles = { new File(oBlock + "_1"), new File(oBlock + "_1.tif") };
		for (File oFile : aFiles)
		{
			Files.write(oFile.toPath(), SMSJobsTest.content(100, 9));
		}
		return aFiles;
	}

	// a text field of a volume block header, without its padding
	private static String field(File oBlock, int nAt, int nSize) throws Exception
	{
		return new String(Files.readAllBytes(oBlock.toPath()), nAt, nSize, StandardCharsets.UTF_8).trim();
	}

	private int blockSize() throws Exception
	{
		byte[] aHeader = Files.readAllBytes(block(5, 0).toPath());
		// The size is a little-endian short at bytes 286..287. For example, 200 is stored as 0xC8,
		// 0x00; the & 0xFF keeps 0xC8 from sign-extending to -56.
		return (aHeader[286] & 0xFF) | (aHeader[287] & 0xFF) << 8;
	}

	private static String labels(Labels oCall) throws Throwable
	{
		JPDBShort oCount = new JPDBShort();
		Vector oList = new Vector();
		oCall.list(oCount, oList);
		String[] aLabels = new String[oList.size()];
		for (int i = 0; i < aLabels.length; i++)
		{
			aLabels[i] = ((SMSVolumeInfo) oList.get(i)).label;
		}
		// The count out parameter must match the number of entries in the list.
		assertEquals(aLabels.length, oCount.value);
		Arrays.sort(aLabels);
		return Arrays.toString(aLabels);
	}

	private static void fails(int nError, ThrowingRunnable oJob) throws Throwable
	{
		try
		{
			oJob.run();
			// fail throws an AssertionError rather than a JPISException, so a job that succeeds
			// still fails the test. A JPISException with another code fails the assertEquals
			// below.
			fail("a mistake went through");
		}
		catch (JPISException e)
		{
			assertEquals(nError, e.m_nError);
		}
	}
}
