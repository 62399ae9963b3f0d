package ISPack;

import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISGlobal;
import ISPack.ISUtil.JPISReturnValue;

import ISPack.hcp.HCPClient;

import Jdts.Client.JtsImgSrvr;
import Jdts.DataObject.JPDBInteger;
import Jdts.DataObject.JPDBString;
import Jdts.excp.JtsException;

import NSMS.CSMSRqstr;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

//=========================================================================
// Implement Class   : CImageServer
//
// Description    : Shared state of the imageserver library: the last error,
//                  the loggers, the connection to the local SMS, the client
//                  site and the settings read from ISPack.ini (in the working
//                  folder, or the file named by the system property ispack.ini).
//=========================================================================
public class CImageServer
{
	public static JPISException		oExcep = new JPISException();
	public static JPISReturnValue	oRetVal = new JPISReturnValue();
	public static JPISGlobal		oClientSite = new JPISGlobal();
	public static CSMSRqstr			hSMS = null;
	public static JtsImgSrvr		JtsIsrvr = null;
	public static Hashtable			VolumeSites = new Hashtable();

	public static Logger			DebugLog = ISLogManager.getLogger("ISPackDebug");
	public static Logger			JerrLog = ISLogManager.getLogger("ISPackError");

	static Properties				m_oIni = new Properties();

	public static String			ISEncoding;
	public static String			CacheDir;
	public static int				SMSTimeOut;
	public static int				SMS_READ_SLEEP_TIME;
	public static int				SMS_NO_OF_RETRYS;
	public static boolean			SMS_GENERATE_LOG;
	public static boolean			ISCLUSTER;
	public static boolean			ISPACKTIMELOG;
	public static boolean			cachePageDocs;
	public static boolean			cacheAddDocs;

	public static HashMap			PageMap = new HashMap();
	public static ConcurrentHashMap<String, CountDownLatch> mapReadLock = new ConcurrentHashMap<String, CountDownLatch>();

	public static boolean			IsJNDI;
	public static String			ISProviderURL;
	public static String			ISJndiContextFactory;
	public static String			ISLookupBean;
	public static String			ISUrlPackagePrefix;
	public static String			ISPartitionName;

	static
	{
		String strIniFile = System.getProperty("ispack.ini", "ISPack.ini");
		try
		{
			FileInputStream oIn = new FileInputStream(strIniFile);
			m_oIni.load(oIn);
			oIn.close();
		}
		catch (IOException e)
		{
			// no settings file: every setting keeps its default
		}
		ISEncoding = readIni("ISEncoding", "UTF-8");
		CacheDir = readIni("CacheDir", System.getProperty("java.io.tmpdir"));
		SMSTimeOut = Integer.parseInt(readIni("SMSTimeOut", "60"));
		SMS_READ_SLEEP_TIME = Integer.parseInt(readIni("SMSReadSleepTime", "10"));
		SMS_NO_OF_RETRYS = Integer.parseInt(readIni("SMSNoOfRetrys", "5"));
		SMS_GENERATE_LOG = readIni("SMSGenerateLog", "N").equalsIgnoreCase("Y");
		ISCLUSTER = readIni("ISCluster", "N").equalsIgnoreCase("Y");
		ISPACKTIMELOG = readIni("ISPackTimeLog", "N").equalsIgnoreCase("Y");
		cachePageDocs = readIni("CachePageDocs", "N").equalsIgnoreCase("Y");
		cacheAddDocs = readIni("CacheAddDocs", "N").equalsIgnoreCase("Y");
		IsJNDI = readIni("IsJNDI", "N").equalsIgnoreCase("Y");
		ISProviderURL = readIni("ProviderURL", "");
		ISJndiContextFactory = readIni("JndiContextFactory", "");
		ISLookupBean = readIni("LookupBean", "");
		ISUrlPackagePrefix = readIni("UrlPackagePrefix", "");
		ISPartitionName = readIni("PartitionName", "");

		DebugLog.setLevel(readIni("DebugLog", "N").equalsIgnoreCase("Y") ? Level.DEBUG : Level.OFF);
		try
		{
			FileAppender oLogFile = new FileAppender(new PatternLayout("%d %m%n"), readIni("ErrorLogFile", "ISPackError.log"));
			JerrLog.addAppender(oLogFile);
			DebugLog.addAppender(oLogFile);
		}
		catch (IOException e)
		{
			System.err.println("ISPack: cannot open the error log: " + e.getMessage());
		}
	}

	private static String readIni(String strKey, String strDefault)
	{
		return m_oIni.getProperty(strKey, strDefault).trim();
	}

	/*
	* Answers the setting strKey of ISPack.ini, or "" where it isn't set.
	*/
	public static String readIniForSMS(String strKey)
	{
		return readIni(strKey, "");
	}

	/*
	* Answers the setting strKey of a site of a cabinet, written in ISPack.ini
	* as <key>_<cabinet>_<site id>, or "" where it isn't set.
	*/
	public static String readIniForSMS(String strKey, short sSiteId, String strCabinetName)
	{
		return readIni(strKey + "_" + strCabinetName + "_" + sSiteId, "");
	}

	/*
	* Answers an Amazon S3 client for the site of the cabinet: its keys from the catalogue,
	* its endpoint from the setting AS3Endpoint (path-style access), its region from AS3Region.
	*/
	public static AmazonS3 JPISGetAS3Object(String CabinetName, short SiteId, JtsImgSrvr JtsIsrvr) throws JPISException
	{
		JPDBString oAccessKey = new JPDBString();
		JPDBString oSecretKey = new JPDBString();
		getAS3Credentials(CabinetName, SiteId, JtsIsrvr, oAccessKey, oSecretKey, "JPISGetAS3Object");
		return AmazonS3ClientBuilder.standard()
			.withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(oAccessKey.value, oSecretKey.value)))
			.withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(readIni("AS3Endpoint", ""), readIni("AS3Region", "us-east-1")))
			.withPathStyleAccessEnabled(true)
			.build();
	}

	/*
	* Answers an HCP client for the site of the cabinet: its user and password are the cabinet's
	* keys in the catalogue, its namespace URL the setting HCPNamespaceURL.
	*/
	public static HCPClient JPISGetHCPClient(String CabinetName, short SiteId, JtsImgSrvr JtsIsrvr) throws JPISException
	{
		JPDBString oUser = new JPDBString();
		JPDBString oPassword = new JPDBString();
		getAS3Credentials(CabinetName, SiteId, JtsIsrvr, oUser, oPassword, "JPISGetHCPClient");
		return new HCPClient(readIni("HCPNamespaceURL", ""), oUser.value, oPassword.value);
	}

	private static void getAS3Credentials(String CabinetName, short SiteId, JtsImgSrvr JtsIsrvr,
		JPDBString AccessKey, JPDBString SecretKey, String FuncName) throws JPISException
	{
		JPDBInteger oSQLStat = new JPDBInteger();
		try
		{
			JtsIsrvr.NGOISGetAS3Credentials(CabinetName, SiteId, AccessKey, SecretKey, oSQLStat);
		}
		catch (JtsException e)
		{
			CPISGeneral.ErrorLog_MT(5, e.getErrorCode(), FuncName + "/NGOISGetAS3Credentials", e.errorMsg, false, null, e);
			throw new JPISException(e.getErrorCode(), FuncName + "/NGOISGetAS3Credentials : " + e.errorMsg);
		}
		if (oSQLStat.value != 0)
		{
			CPISGeneral.ErrorLog_MT(2, oSQLStat.value, FuncName + "/NGOISGetAS3Credentials", oSQLStat.errorMsg, false, null);
			throw new JPISException(oSQLStat.value, FuncName + "/NGOISGetAS3Credentials : " + oSQLStat.errorMsg);
		}
	}
}
