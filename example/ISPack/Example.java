/*
 * Runs one round trip against an SMS site: it reads the site's address and port from the ISPack
 * settings, connects, registers site 1, creates a volume, stores the given file as document 1 and
 * reads it back into a temp file, then prints both sizes. The steps depend on each other in this
 * order, since the read uses the volume id chosen at creation and the size recorded when the
 * document was added. A bad argument ends the run with exit code 2 and any JPISException with 1.
 */
package ISPack;

import ISPack.ISUtil.JPDBRecoverDocData;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISIsIndex;
import ISPack.ISUtil.JPISRecoverDoc;
import ISPack.ISUtil.JPISRecoverSite;
import ISPack.ISUtil.JPISRecoverVolBlock;

import java.io.File;

// Example: stores a document file on an SMS site and reads it back.
// Run: mvn -q compile exec:java -Dexec.args=<document file>
public class Example
{
	public static void main(String[] args) throws Exception
	{
		// The file must exist and be a regular file, since its length and path are handed to the
		// add call.
		if (args.length != 1 || !new File(args[0]).isFile())
		{
			System.err.println("usage: Example <document file>");
			System.exit(2);
		}
		File oDoc = new File(args[0]);
		String strAddress = CImageServer.readIniForSMS("SMSIp");
		// When SMSPort is not set, readIniForSMS answers "" and parseShort throws before any
		// connection is tried.
		short sPort = Short.parseShort(CImageServer.readIniForSMS("SMSPort"));
		String strPath = "SMS:VOL1\\example";
		// The local site folder is named address_port and sits under the sms.root property, or
		// under tmpdir/smsroot when that property is not set; VOL1 is created inside it to match
		// the VOL1 label in strPath.
		File oSite = new File(System.getProperty("sms.root", new File(System.getProperty("java.io.tmpdir"), "smsroot").getPath()), strAddress + "_" + sPort);
		new File(oSite, "VOL1").mkdirs();
		System.out.println("site folder " + oSite);

		try
		{
			CImageServer.oClientSite.setClientSite((short) 1);
			CPISIOInterface.ISConnectToSMS(strAddress, sPort);
			System.out.println("connected to " + strAddress + ":" + sPort);

			JPISRecoverSite oSiteInfo = new JPISRecoverSite();
			oSiteInfo.m_sSiteId = 1;
			oSiteInfo.m_strSiteAddress = strAddress;
			oSiteInfo.m_sPortId = sPort;
			oSiteInfo.m_strSiteName = "ExampleSite";
			CPISIOInterface.ISRegisterSite(oSiteInfo);
			System.out.println("registered site 1");

			JPISRecoverVolBlock oVolume = new JPISRecoverVolBlock();
			oVolume.m_sHomeSite = 1;
			oVolume.m_strDefVolumePath = strPath;
			oVolume.m_strVolumeName = "ExampleVolume";
			oVolume.m_sVolBlockSize = 100;
			oVolume.m_cReplicateType = 'N';
			oVolume.m_strVolBlockPath = strPath;
			// The id comes from the clock as millis % 1000 + 1, so it always lies in 1..1000 and
			// fits a short; millis ending in 999 give 1000. Two runs rarely pick the same id.
			short sVolumeId = (short) (System.currentTimeMillis() % 1000 + 1);
			CPISIOInterface.ISCreateVolume(oVolume, sVolumeId, strAddress, sPort, "3.5");
			System.out.println("created volume " + sVolumeId);

			JPISRecoverDoc oDocInfo = new JPISRecoverDoc();
			oDocInfo.m_nDocIndex = 1;
			oDocInfo.m_nDocSize = (int) oDoc.length();
			JPDBRecoverDocData oDocData = new JPDBRecoverDocData();
			oDocData.m_strCabinetName = "ExampleCabinet";
			oDocData.m_strDocumentName = oDoc.getName();
			// The document is written at volume block offset 433.
			CPISIOInterface.ISAddDoc(sVolumeId, (short) 1, 0, strPath, oDocInfo, oDocData, oDoc.getPath(), 433, strAddress, sPort, "3.5");
			System.out.println("added " + oDoc + " as document 1");

			JPISIsIndex oIndex = new JPISIsIndex();
			oIndex.m_sVolumeId = sVolumeId;
			oIndex.m_nDocIndex = 1;
			File oCopy = File.createTempFile("example", ".out");
			// The read offset is 433 + 965 = 1398, which is where the content of the document
			// added at 433 begins; oDocInfo.m_nDocSize still holds the length set before the add.
			CPISIOInterface.ISGetDocInFile(oIndex, (short) 1, 0, strPath, oDocInfo.m_nDocSize, 433 + 965, oCopy.getPath(), (short) 0, (short) 0, "3.5");
			CPISIOInterface.ISDisconnectFromSMS();
			System.out.println("read it back into " + oCopy);
			System.out.println("sizes: added " + oDoc.length() + " bytes, read back " + oCopy.length() + " bytes");
		}
		catch (JPISException e)
		{
			System.err.println("ISPack error " + e.m_nError + ": " + e.getMessage());
			System.exit(1);
		}
	}
}
