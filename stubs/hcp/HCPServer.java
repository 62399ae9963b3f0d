// Stand-in for an HCP (Hitachi Content Platform) namespace's REST interface: a small HTTP server on a
// loopback port over a folder, answering just the calls that ISPack.hcp.HCPClient makes. Objects are
// files under the folder (directories are folders); retention values are kept in memory.
package hcp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HCPServer
{
	private File m_oRoot;
	private String m_strAuth;
	private int m_nPort;
	private HttpServer m_oServer;
	private ExecutorService m_oExecutor;
	/**
	 * Retention values live only in this map and are lost when the server stops, unlike HCP, which
	 * keeps an object's retention with the stored object.
	 */
	private Map<String, String> m_mapRetention = new ConcurrentHashMap<String, String>();

	// Root: the namespace's folder (created if missing); User, Password: the only account that is let in;
	// Port: the loopback port to listen on, 0 for a free one
	public HCPServer(File Root, String User, String Password, int Port)
	{
		m_oRoot = Root;
		m_strAuth = "HCP " + Base64.getEncoder().encodeToString(User.getBytes(StandardCharsets.UTF_8))
				+ ":" + md5Hex(Password);
		m_nPort = Port;
	}

	public synchronized void start() throws IOException
	{
		if (m_oServer != null)
			return;
		Files.createDirectories(m_oRoot.toPath());
		m_oServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), m_nPort), 0);
		m_oServer.createContext("/rest", this::handle);
		m_oExecutor = Executors.newCachedThreadPool();
		m_oServer.setExecutor(m_oExecutor);
		m_oServer.start();
		m_nPort = m_oServer.getAddress().getPort();
	}

	public synchronized void stop()
	{
		if (m_oServer == null)
			return;
		m_oServer.stop(0);
		m_oExecutor.shutdownNow();
		m_oServer = null;
	}

	public int getPort()
	{
		return m_nPort;
	}

	// The namespace URL to give HCPClient: http://127.0.0.1:<port>
	public String getUrl()
	{
		return "http://127.0.0.1:" + m_nPort;
	}

	private void handle(HttpExchange hEx) throws IOException
	{
		try
		{
			String strAuth = hEx.getRequestHeaders().getFirst("Authorization");
			if (strAuth == null)
			{
				fail(hEx, 401, "Authorization header missing");
				return;
			}
			if (!strAuth.equals(m_strAuth))
			{
				fail(hEx, 403, "Access denied: wrong user or password");
				return;
			}
			String strKey = objectKey(hEx.getRequestURI().getRawPath());
			if (strKey == null)
			{
				fail(hEx, 400, "Bad path");
				return;
			}
			File oFile = strKey.equals("") ? m_oRoot : new File(m_oRoot, strKey);
			String strQuery = hEx.getRequestURI().getRawQuery();
			String strMethod = hEx.getRequestMethod();
			if (strMethod.equals("PUT") && strQuery == null)
				put(hEx, strKey, oFile);
			else if (strMethod.equals("GET"))
				get(hEx, strKey, oFile);
			else if (strMethod.equals("DELETE") && strQuery == null)
				delete(hEx, strKey, oFile);
			else if ((strMethod.equals("POST") || strMethod.equals("PUT")) && strQuery != null
					&& strQuery.startsWith("retention="))
				retention(hEx, strKey, oFile, decode(strQuery.substring("retention=".length())));
			else
				fail(hEx, 400, "Request not supported by this stand-in: " + strMethod + " " + hEx.getRequestURI());
		}
		catch (Exception e)
		{
			fail(hEx, 500, String.valueOf(e.getMessage()));
		}
		finally
		{
			hEx.close();
		}
	}

	private void put(HttpExchange hEx, String Key, File oFile) throws IOException
	{
		if (Key.equals(""))
		{
			fail(hEx, 400, "No object name");
			return;
		}
		if (oFile.exists())
		{
			fail(hEx, 409, "An object or directory with this name already exists");
			return;
		}
		File oDir = oFile.getParentFile();
		Files.createDirectories(oDir.toPath());
		File oTemp = new File(oDir, ".put-" + UUID.randomUUID());
		try
		{
			InputStream inStream = hEx.getRequestBody();
			Files.copy(inStream, oTemp.toPath());
			// a link, unlike a rename, never replaces an object stored meanwhile
			Files.createLink(oFile.toPath(), oTemp.toPath());
		}
		catch (FileAlreadyExistsException e)
		{
			fail(hEx, 409, "An object or directory with this name already exists");
			return;
		}
		finally
		{
			oTemp.delete();
		}
		hEx.sendResponseHeaders(201, -1);
	}

	private void get(HttpExchange hEx, String Key, File oFile) throws IOException
	{
		if (oFile.isDirectory())
		{
			byte[] body = listing(Key, oFile).getBytes(StandardCharsets.UTF_8);
			hEx.getResponseHeaders().set("Content-Type", "text/xml");
			hEx.getResponseHeaders().set("X-HCP-Type", "directory");
			hEx.sendResponseHeaders(200, body.length);
			OutputStream outStream = hEx.getResponseBody();
			outStream.write(body);
			outStream.close();
			return;
		}
		if (!oFile.isFile())
		{
			fail(hEx, 404, "Object not found");
			return;
		}
		hEx.getResponseHeaders().set("Content-Type", "application/octet-stream");
		hEx.getResponseHeaders().set("X-HCP-Type", "object");
		hEx.sendResponseHeaders(200, oFile.length() == 0 ? -1 : oFile.length());
		OutputStream outStream = hEx.getResponseBody();
		Files.copy(oFile.toPath(), outStream);
		outStream.close();
	}

	private void delete(HttpExchange hEx, String Key, File oFile) throws IOException
	{
		if (!oFile.isFile())
		{
			fail(hEx, 404, "Object not found");
			return;
		}
		if (!deletionAllowed(m_mapRetention.get(Key)))
		{
			fail(hEx, 403, "Object is under retention");
			return;
		}
		Files.delete(oFile.toPath());
		m_mapRetention.remove(Key);
		hEx.sendResponseHeaders(200, -1);
	}

	private void retention(HttpExchange hEx, String Key, File oFile, String Value) throws IOException
	{
		if (!oFile.isFile())
		{
			fail(hEx, 404, "Object not found");
			return;
		}
		m_mapRetention.put(Key, Value);
		hEx.sendResponseHeaders(200, -1);
	}

	// "0" (or no value set) allows deletion, so does a retention time (seconds since 1970) that has passed;
	// -1 (deletion prohibited), -2 (initial unspecified) and offsets such as A+5y keep the object
	private static boolean deletionAllowed(String Value)
	{
		// An offset such as A+5y never allows deletion here, even after the offset has passed,
		// unlike HCP, which computes the end of retention from the offset.
		if (Value == null || Value.equals("0"))
			return true;
		try
		{
			long lSeconds = Long.parseLong(Value);
			return lSeconds > 0 && lSeconds <= System.currentTimeMillis() / 1000;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	// HCP's XML directory listing: one <entry> per sub-directory and object
	private static String listing(String Key, File oDir)
	{
		String strPath = "/rest" + (Key.equals("") ? "" : "/" + Key);
		StringBuilder strXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		strXml.append("<directory path=\"").append(xml(strPath)).append("\" utf8Path=\"").append(xml(strPath))
				.append("\" dirDeleted=\"false\" showDeleted=\"false\">\n");
		File[] entries = oDir.listFiles();
		if (entries == null)
			entries = new File[0];
		Arrays.sort(entries);
		for (File oEntry : entries)
		{
			String strName = oEntry.getName();
			if (strName.startsWith(".put-"))
				continue;
			strXml.append("  <entry urlName=\"").append(xml(encode(strName))).append("\" utf8Name=\"")
					.append(xml(strName)).append("\"");
			if (oEntry.isDirectory())
				strXml.append(" type=\"directory\" state=\"created\"/>\n");
			else
				strXml.append(" type=\"object\" size=\"").append(oEntry.length()).append("\"/>\n");
		}
		strXml.append("</directory>\n");
		return strXml.toString();
	}

	// The object's path under the root, from the URL path /rest/<directory>/<name>; null where it leaves the root
	private static String objectKey(String RawPath)
	{
		if (!RawPath.equals("/rest") && !RawPath.startsWith("/rest/"))
			return null;
		StringBuilder strKey = new StringBuilder();
		for (String strPart : RawPath.substring("/rest".length()).split("/"))
		{
			if (strPart.equals(""))
				continue;
			String strName = decode(strPart);
			if (strName.equals(".") || strName.equals("..") || strName.contains("/")
					|| strName.indexOf('\0') >= 0)
				return null;
			if (strKey.length() > 0)
				strKey.append("/");
			strKey.append(strName);
		}
		return strKey.toString();
	}

	private static void fail(HttpExchange hEx, int Status, String Message)
	{
		try
		{
			// read what the client sends first, so that it gets to see the answer
			hEx.getRequestBody().transferTo(OutputStream.nullOutputStream());
			hEx.getResponseHeaders().set("X-HCP-ErrorMessage", Message);
			hEx.sendResponseHeaders(Status, -1);
		}
		catch (IOException e)
		{
			// the answer was already begun: nothing more to tell the client
		}
	}

	private static String decode(String Value)
	{
		return URLDecoder.decode(Value.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private static String encode(String Value)
	{
		return URLEncoder.encode(Value, StandardCharsets.UTF_8).replace("+", "%20");
	}

	private static String xml(String Value)
	{
		return Value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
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
			throw new IllegalStateException("MD5 is not available", e);
		}
	}

	// Runs a stand-in namespace by hand: HCPServer <folder> <user> <password> [port]
	public static void main(String[] args) throws IOException
	{
		if (args.length < 3)
		{
			System.err.println("usage: hcp.HCPServer <folder> <user> <password> [port]");
			System.exit(2);
		}
		HCPServer oServer = new HCPServer(new File(args[0]), args[1], args[2],
				args.length > 3 ? Integer.parseInt(args[3]) : 0);
		oServer.start();
		System.out.println(oServer.getUrl());
	}
}
