/*
 * Talks to one HCP namespace over plain HTTP. Each public method builds a percent-encoded /rest
 * path with objectPath and opens a connection with open, which adds the timeouts and the
 * Authorization header fixed in the constructor. check turns any answer outside 2xx into an
 * HCPException carrying the status, and any IOException becomes an HCPException with status 0.
 * Every call disconnects its connection before returning, except a successful getObject, which
 * leaves the stream open for the caller. listDirectories reads HCP's XML listing with regular
 * expressions, not an XML parser.
 */
package ISPack.hcp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//==============================================================================
//	Implement class :	HCPClient
//
//	Description : Client of the REST interface of one HCP namespace: objects
//				  at <namespace url>/rest/<directory>/<name>, every request
//				  signed with "Authorization: HCP <base64 user>:<md5 password>"
//==============================================================================
public class HCPClient
{
	/**
	 * Milliseconds: 30 s to connect, and 5 min for each read to wait for data.
	 */
	private static final int CONNECT_TIMEOUT = 30000;
	private static final int READ_TIMEOUT = 300000;
	private static final Pattern ENTRY = Pattern.compile("<entry\\s[^>]*>");
	/**
	 * The leading \s makes each pattern match a whole attribute name, so TYPE cannot match inside
	 * a longer name that ends in "type".
	 */
	private static final Pattern URL_NAME = Pattern.compile("\\surlName=\"([^\"]*)\"");
	private static final Pattern UTF8_NAME = Pattern.compile("\\sutf8Name=\"([^\"]*)\"");
	private static final Pattern TYPE = Pattern.compile("\\stype=\"([^\"]*)\"");

	private String m_strNamespaceUrl;
	private String m_strAuth;

	public HCPClient(String NamespaceUrl, String User, String Password)
	{
		String strUrl = NamespaceUrl.trim();
		while (strUrl.endsWith("/"))
			strUrl = strUrl.substring(0, strUrl.length() - 1);
		m_strNamespaceUrl = strUrl;
		// The header is built once per client: the user name in Base64 (user "a" gives "YQ=="), a
		// colon, then the password's MD5 as lowercase hex.
		m_strAuth = "HCP " + Base64.getEncoder().encodeToString(User.getBytes(StandardCharsets.UTF_8))
				+ ":" + md5Hex(Password);
	}

	// Stores the file as <directory>/<name>; HCP creates missing directories, answers 409 where the object exists
	public void putObject(String Directory, String Name, File InFile) throws HCPException
	{
		HttpURLConnection hConn = null;
		try
		{
			hConn = open("PUT", objectPath(Directory, Name));
			hConn.setDoOutput(true);
			// The Content-Length is set from the file's size so the body streams without being
			// buffered in memory; the file must not change size while it uploads.
			hConn.setFixedLengthStreamingMode(InFile.length());
			hConn.setRequestProperty("Content-Type", "application/octet-stream");
			InputStream inStream = new FileInputStream(InFile);
			try
			{
				OutputStream outStream = hConn.getOutputStream();
				inStream.transferTo(outStream);
				outStream.close();
			}
			finally
			{
				inStream.close();
			}
			// The status is only read after the whole body is written and closed, because
			// getResponseCode waits for the server's answer.
			check(hConn, "PUT " + Directory + "/" + Name);
		}
		catch (IOException e)
		{
			throw new HCPException("PUT " + Directory + "/" + Name + " failed : " + e.getMessage(), e);
		}
		finally
		{
			if (hConn != null)
				hConn.disconnect();
		}
	}

	// Opens <directory>/<name> for reading: the caller reads and closes HCPObject.getObjectContent()
	public HCPObject getObject(String Directory, String Name) throws HCPException
	{
		HttpURLConnection hConn = null;
		boolean bOpened = false;
		try
		{
			hConn = open("GET", objectPath(Directory, Name));
			check(hConn, "GET " + Directory + "/" + Name);
			HCPObject object = new HCPObject(hConn.getInputStream());
			// Set only once the stream exists, so finally disconnects on any failure but leaves a
			// successful connection open; disconnecting then would cut off the stream the caller
			// reads.
			bOpened = true;
			return object;
		}
		catch (IOException e)
		{
			throw new HCPException("GET " + Directory + "/" + Name + " failed : " + e.getMessage(), e);
		}
		finally
		{
			if (hConn != null && !bOpened)
				hConn.disconnect();
		}
	}

	public void deleteObject(String Directory, String Name) throws HCPException
	{
		send("DELETE", objectPath(Directory, Name), "DELETE " + Directory + "/" + Name);
	}

	// Changes the retention setting of <directory>/<name> ("0" allows deletion)
	public void setRetention(String Directory, String Name, String Retention) throws HCPException
	{
		// Encoding keeps characters of values such as "A+5y" intact: the plus goes out as %2B
		// instead of being read as a space.
		String strPath = objectPath(Directory, Name) + "?retention=" + encode(Retention);
		send("POST", strPath, "POST retention " + Directory + "/" + Name);
	}

	// Names of the directories in the root of the namespace
	public List<String> listDirectories() throws HCPException
	{
		List<String> lstDirs = new ArrayList<String>();
		HttpURLConnection hConn = null;
		try
		{
			hConn = open("GET", "/rest/");
			check(hConn, "GET /rest/");
			String strXml = readAll(hConn.getInputStream());
			Matcher mEntry = ENTRY.matcher(strXml);
			while (mEntry.find())
			{
				String strEntry = mEntry.group();
				Matcher mType = TYPE.matcher(strEntry);
				// Entries with no type, or any type other than directory (objects), are skipped.
				if (!mType.find() || !mType.group(1).equals("directory"))
					continue;
				// The name is taken from utf8Name where present, otherwise from urlName. Both are
				// XML-unescaped first because they sit inside attribute values.
				Matcher mName = UTF8_NAME.matcher(strEntry);
				if (mName.find())
					lstDirs.add(unescapeXml(mName.group(1)));
				else
				{
					mName = URL_NAME.matcher(strEntry);
					if (mName.find())
						lstDirs.add(URLDecoder.decode(unescapeXml(mName.group(1)).replace("+", "%2B"), StandardCharsets.UTF_8));
				}
			}
			return lstDirs;
		}
		catch (IOException e)
		{
			throw new HCPException("GET /rest/ failed : " + e.getMessage(), e);
		}
		finally
		{
			if (hConn != null)
				hConn.disconnect();
		}
	}

	private void send(String Method, String Path, String What) throws HCPException
	{
		HttpURLConnection hConn = null;
		try
		{
			hConn = open(Method, Path);
			if (Method.equals("POST"))
			{
				// A POST goes out with an explicit empty body of length 0, since the retention
				// change travels in the query string.
				hConn.setDoOutput(true);
				hConn.setFixedLengthStreamingMode(0);
				hConn.getOutputStream().close();
			}
			check(hConn, What);
			// After a 2xx answer the body is not used, and the stream is only closed.
			hConn.getInputStream().close();
		}
		catch (IOException e)
		{
			throw new HCPException(What + " failed : " + e.getMessage(), e);
		}
		finally
		{
			if (hConn != null)
				hConn.disconnect();
		}
	}

	private HttpURLConnection open(String Method, String Path) throws IOException
	{
		HttpURLConnection hConn = (HttpURLConnection) new URL(m_strNamespaceUrl + Path).openConnection();
		hConn.setRequestMethod(Method);
		hConn.setConnectTimeout(CONNECT_TIMEOUT);
		hConn.setReadTimeout(READ_TIMEOUT);
		hConn.setUseCaches(false);
		hConn.setRequestProperty("Authorization", m_strAuth);
		return hConn;
	}

	// Throws HCPException with the status code and HCP's error message for an answer that isn't 2xx
	private void check(HttpURLConnection hConn, String What) throws IOException, HCPException
	{
		// Reading the response code is what sends the request and waits for the answer.
		int nStatus = hConn.getResponseCode();
		if (nStatus >= 200 && nStatus < 300)
			return;
		String strMsg = hConn.getHeaderField("X-HCP-ErrorMessage");
		// HCP's own error header is preferred; without it, the HTTP reason phrase is used.
		if (strMsg == null || strMsg.equals(""))
			strMsg = hConn.getResponseMessage();
		InputStream errStream = hConn.getErrorStream();
		// The error body is only closed, never read.
		if (errStream != null)
			errStream.close();
		throw new HCPException(nStatus, What + " : HTTP " + nStatus + " " + strMsg);
	}

	// /rest/<directory>/<name>, each part of the path percent-encoded
	private static String objectPath(String Directory, String Name)
	{
		StringBuilder strPath = new StringBuilder("/rest");
		for (String strPart : (Directory + "/" + Name).split("/"))
		{
			// Empty parts are dropped, so leading, trailing or doubled slashes collapse, and
			// slashes inside Name split it into further levels: ("dir/sub/", "x y") gives
			// "/rest/dir/sub/x%20y".
			if (!strPart.equals(""))
				strPath.append("/").append(encode(strPart));
		}
		return strPath.toString();
	}

	private static String encode(String Value)
	{
		// URLEncoder encodes form-style, with spaces as "+". A literal plus is already %2B by
		// then, so this replace only affects spaces.
		return URLEncoder.encode(Value, StandardCharsets.UTF_8).replace("+", "%20");
	}

	private static String unescapeXml(String Value)
	{
		// &amp; is replaced last so that "&amp;lt;" becomes "&lt;" and not "<".
		return Value.replace("&quot;", "\"").replace("&apos;", "'").replace("&lt;", "<")
				.replace("&gt;", ">").replace("&amp;", "&");
	}

	private static String readAll(InputStream inStream) throws IOException
	{
		try
		{
			ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
			inStream.transferTo(outBytes);
			return outBytes.toString(StandardCharsets.UTF_8);
		}
		finally
		{
			inStream.close();
		}
	}

	private static String md5Hex(String Value)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(Value.getBytes(StandardCharsets.UTF_8));
			StringBuilder strHex = new StringBuilder();
			for (byte b : digest)
				strHex.append(String.format("%02x", b));
			return strHex.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			// Every Java platform is required to provide MD5, so this is not expected to happen.
			throw new IllegalStateException("MD5 is not available", e);
		}
	}
}
