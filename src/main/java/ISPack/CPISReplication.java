/*
 * Replicates one document to several replica sites, with one thread per site. A document
 * constructor first stores the cabinet, volume, index, size and content in static fields, where
 * the content is either a file name or a private copy of a byte buffer. It also stores the
 * transfer kind, creates a new thread group and clears the shared status list. The per-site
 * constructors then build threads in that group that carry only a site id, address, port, server
 * handle and error flag. Each thread's run picks the file or buffer path, asks the server where
 * the replica goes, creates volume blocks while the server answers 60040, writes the content and
 * finalises the document, appending its outcome to docStatus.
 */
package ISPack;

import ISPack.ISUtil.JPDBRecoverDocData;
import ISPack.ISUtil.JPISBoolean;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISDocRepStat;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISRecoverDoc;
import ISPack.ISUtil.JPISRecoverVolBlock;

import Jdts.Client.JtsImgSrvr;
import Jdts.DataObject.JPDBChar;
import Jdts.DataObject.JPDBInteger;
import Jdts.DataObject.JPDBShort;
import Jdts.DataObject.JPDBString;
import Jdts.excp.JtsException;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Document fields are static, so every instance reads the one document set by the most recent
 * document constructor; only the site fields belong to each instance. Calling a document
 * constructor again while site threads run changes what those threads read.
 */
class CPISReplication extends Thread implements JPISConstants, JPISErrors
{
    /**
     * Replaced by each document constructor. The per-site constructors pass whatever group is
     * current to Thread, so they must be called after the document constructor to join that
     * document's group.
     */
    public static ThreadGroup replicationGroup = null; 
    /**
     * Reset to 0 by each document constructor and pre-incremented by each per-site constructor,
     * which names the threads Thread-1, Thread-2 and so on.
     */
    private static int threadCount;
    
	private static String cabinetName;
	
	private static short VolumeId; 

	private static short HomeSite;

	private static int DocIndex;

	private static int DocSize;

	/**
	 * Compared with the index returned by the server, but only on the buffer path.
	 */
	private static String UserIndex;
	private static JPISRecoverDoc DocInfo;
	private static JPDBRecoverDocData DocDBInfo;
	/**
	 * FileName is set only for REPLICATE_FILE and buffer only for REPLICATE_BUFFER; the document
	 * constructor nulls the other one.
	 */
	private static String FileName;
	private static byte[] buffer;

	/**
	 * Selects the path in run. A value other than the two constants below matches no case, so run
	 * does nothing.
	 */
	private static int TxnId;
	/**
	 * Holds at most one JPISDocRepStat per call of a replicate method, carrying the site id and a
	 * success flag. Vector's synchronized addElement lets the site threads append concurrently.
	 * Every document constructor replaces it with an empty list.
	 */
	public volatile static Vector docStatus;	

	/**
	 * Per-site fields, set only by the per-site constructors. On status 0 the server's reported
	 * address and port must match SiteAddress and PortId.
	 */
	private short ReplicaSite;
	private short PortId;
	private String SiteAddress;
	
	public static final int REPLICATE_FILE =1;
	public static final int REPLICATE_BUFFER =2;
	
	/**
	 * When null, run takes the legacy ReplicateFile or ReplicateBuffer method, which only records
	 * a failure.
	 */
	private JtsImgSrvr  JtsIsrvr = null;
 	
 	/**
 	 * Supplied by the caller and set to true on every failure reached through run; nothing in this
 	 * class sets it back to false.
 	 */
 	public JPISBoolean Error;
    
	/**
	 * Stores the document in the static fields. The server handle is kept on this instance only,
	 * so site threads built afterwards need their own handle from the five-argument constructor.
	 */
	public CPISReplication(JtsImgSrvr TempJtsIsrvr,String cabName, short VolId, int Index, int dSize, short VolHomeSite, String UIndex, JPISRecoverDoc dInfo, JPDBRecoverDocData RemoteInfo, String fName, byte[] buf, int MethodId)
	{
		
		JtsIsrvr         = TempJtsIsrvr;		
		replicationGroup = new ThreadGroup("Replicate"); 
		
		// new String throws NullPointerException for a null cabName; the same holds for UIndex,
		// and for fName on the file path.
		cabinetName = new String(cabName);
		
		VolumeId   = VolId;

		DocIndex   = Index;
		 
		DocSize  = dSize;

		HomeSite        = VolHomeSite;

		UserIndex     = new String(UIndex);
		
		DocInfo = dInfo;
		DocDBInfo = RemoteInfo;

		TxnId = MethodId;

		// The buffer is copied, so later changes the caller makes to buf do not reach the threads,
		// and Array.getLength throws on a null buf. With any other MethodId, FileName and buffer
		// keep the values from an earlier document.
		if (TxnId == REPLICATE_BUFFER)
		{ 
			int len = Array.getLength(buf);
			buffer = new byte [len];
			System.arraycopy(buf, 0, buffer, 0, len);
			FileName = null;
		}
		else if (TxnId == REPLICATE_FILE)
		{
			FileName = new String (fName);
			buffer = null;
		}
		
		// Discards the results and the thread numbering left by a previous document.
		docStatus = new Vector();
		threadCount=0;
		
	}
	/**
	 * Identical static effects to the first constructor, without storing a server handle.
	 */
	public CPISReplication(String cabName, short VolId, int Index, int dSize, short VolHomeSite, String UIndex, JPISRecoverDoc dInfo, JPDBRecoverDocData RemoteInfo, String fName, byte[] buf, int MethodId)
	{
		
		replicationGroup = new ThreadGroup("Replicate"); 
		
		cabinetName = new String(cabName);
		
		VolumeId   = VolId;

		DocIndex   = Index;
		 
		DocSize  = dSize;

		HomeSite        = VolHomeSite;

		UserIndex     = new String(UIndex);
		
		DocInfo = dInfo;
		DocDBInfo = RemoteInfo;

		TxnId = MethodId;

		if (TxnId == REPLICATE_BUFFER)
		{ 
			int len = Array.getLength(buf);
			buffer = new byte [len];
			System.arraycopy(buf, 0, buffer, 0, len);
			FileName = null;
		}
		else if (TxnId == REPLICATE_FILE)
		{
			FileName = new String (fName);
			buffer = null;
		}
		
		docStatus = new Vector();
		threadCount=0;
		
	}
	/**
	 * Builds a site thread with no server handle, so its run takes a legacy method that always
	 * reports failure.
	 */
	public CPISReplication(short SiteId, String Address, short Port, JPISBoolean tempError)
	{
		// Because the increment comes first, the first site thread after a document constructor is
		// named Thread-1.
		super(replicationGroup, "Thread-" + (++threadCount));
		
        
        ReplicaSite = SiteId;
		
        SiteAddress = new String(Address);
		
        PortId = Port;

		Error = tempError;
	
	}
	/**
	 * Builds a site thread that can replicate: with JtsIsrvr non-null, run calls the _MT methods.
	 */
	public CPISReplication(JtsImgSrvr TempJtsIsrvr, short SiteId, String Address, short Port, JPISBoolean tempError)
	{
		super(replicationGroup, "Thread-" + (++threadCount));
		
        
        ReplicaSite = SiteId;
		
        SiteAddress = new String(Address);
		
        PortId = Port;

		JtsIsrvr = TempJtsIsrvr;

		Error = tempError;
	
	}
	@Override
	public void run()
	{
		// A JPISException that escapes an _MT method ends with Error set. Both _MT methods wrap
		// their other exceptions and errors as JPISException before they leave the method.
		switch (TxnId)	
		{
			case REPLICATE_FILE:	if (JtsIsrvr !=null)
						try{
                            ReplicateFile_MT();           
                        }
                        catch(JPISException e)
                        {
                            Error.setValue(true);
                        }
						else 
							ReplicateFile();
					break; 
			case REPLICATE_BUFFER:  if (JtsIsrvr !=null)
						try{	
                            ReplicateBuffer_MT();
                        }
                        catch(JPISException e)
                        {
                            Error.setValue(true);
                        }
						else
							ReplicateBuffer();
					break; 
		}
	}

	/**
	 * Records a failed status and logs that the call is unsupported, whatever the document.
	 */
	public void ReplicateFile()
	{
		JPISDocRepStat docRep = new JPISDocRepStat();
		docRep.m_bDocStatus = false;
		docStatus.addElement(docRep);
		
		CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM,"ReplicateFile","This call is no longer Supported. Replication failed for Site" + " :" + ReplicaSite);
		Error.setValue(true);
		return;
	}
	public void ReplicateBuffer()
	{
		JPISDocRepStat docRep = new JPISDocRepStat();
		docRep.m_bDocStatus = false;
		docStatus.addElement(docRep);
		
		CPISGeneral.ErrorLog(3,JPIS_ERR_INVALID_PARAM,"ReplicateBuffer","This call is no longer Supported. Replication failed for Site" + " :" + ReplicaSite);
		Error.setValue(true);
		return;
	}
	
	/**
	 * Replicates the file FileName to this thread's site in a fixed order. The server first
	 * reports the target block, offset and site; while it answers 60040, blocks are created on the
	 * replica until it answers 0. Then the file is written through CPISIOInterface and the
	 * document is finalised. A failed step appends a false status, logs it and sets Error; success
	 * appends the true status once, at the end.
	 */
	public void ReplicateFile_MT() throws JPISException 
	{
		// Id of the block the document is written to; stays -1 until the first server reply.
		int lVolBlockId=-1;
		

		JPISDocRepStat docRep = new JPISDocRepStat();
		JPDBInteger LockBy =new JPDBInteger();	
		JPDBShort 	ProcId =new JPDBShort();
		// docRep starts as a success and is appended once on each handled path; only the failure
		// paths flip it to false.
		docRep.m_sSiteId = ReplicaSite;
		docRep.m_bDocStatus = true;
		
		JPDBInteger oVolBlockId = new JPDBInteger();
		JPDBString oVolBlockPath = new JPDBString();
		JPDBInteger oDocOffset	= new JPDBInteger();
		JPDBInteger oDocSize = new JPDBInteger();
		JPDBString oRepSiteAdd = new JPDBString();
		JPDBString oVolumeName	= new JPDBString();
		JPDBShort oVolBlockSize = new JPDBShort();
		JPDBChar oReplicateType = new JPDBChar();
		JPDBInteger oSQLStat  = new JPDBInteger();
		JPDBChar oDocFlag = new JPDBChar();
		JPDBShort oRepPortId = new JPDBShort();
		JPDBString lIndex=new JPDBString();
		String message=null;
		boolean BError =false;
		short port =0;
		String strSMSIp="";
		String strSMSPort="";
		
		try 
		{
			// Context text reused in the log messages below.
			StringBuffer msgBuf=new StringBuffer();
			msgBuf.append("SiteId : "+docRep.m_sSiteId);
			msgBuf.append(" VolumeId : " +VolumeId);
			msgBuf.append(" DocIndex : " +DocIndex);
			msgBuf.append(" Port Id : "+PortId);
			msgBuf.append(" SMS Address : "+SiteAddress);
			
			try 
			{
			 	// Fills the output holders with block id and path, offset, size, doc flag, replica
			 	// address and port, volume name, block size, replicate type, index and the LockBy
			 	// and ProcId later passed to finalise.
			 	JtsIsrvr.NGOISReplicateDocument(cabinetName, VolumeId, DocIndex, ReplicaSite, 
				(short) 0, 0, (short) 0, oVolBlockId, oVolBlockPath, oDocOffset, oDocSize, oDocFlag, 
				oRepSiteAdd, oRepPortId, oVolumeName, oVolBlockSize, oReplicateType, lIndex,
				new JPDBShort(), oSQLStat,LockBy,ProcId);
			
				// Only statuses 0 and 60040 continue; any other status falls through to the
				// failure record after this block.
				if(oSQLStat.value == 0 || oSQLStat.value==60040)
				{
					if(oSQLStat.value == 0)
					{
						// This check runs only when the first reply is 0; a 60040 reply skips it.
						// A mismatch in size, address or port aborts before anything is written. A
						// null returned address throws here and is caught by the generic handler
						// at the bottom.
						if(oDocSize.value != DocSize || ! (oRepSiteAdd.value.equals(SiteAddress)) || oRepPortId.value != PortId)
						{
						    docRep.m_bDocStatus = false;
							docStatus.addElement(docRep);
						
							CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INAVLID_VALUES_FOR_REPLICATION, "AddDocument_MT on Site " + ReplicaSite, oSQLStat.errorMsg + "or Invalid values during replication " + msgBuf.toString(), false, null);
                       	 	Error.setValue(true);
							return;
						}
					}
					
					// On status 0 this is the final target block; on 60040 it is the id passed to
					// the first block creation.
					lVolBlockId = oVolBlockId.value;
					JPISRecoverVolBlock oRepBlkRecInfo = new JPISRecoverVolBlock();
					/************* Only used for logging *************/
					StringBuffer tempBuf =new StringBuffer();
					tempBuf.append("VolBlkId : "+lVolBlockId);
					tempBuf.append("VolBlkPath : " +oVolBlockPath.value);
					/*************************************************/
					
					String Version ="4.0";
					
					// Per-site SMS settings replace the server's address and port for block
					// creation and for the write. If either setting is empty, or the port fails
					// Short.parseShort (for example "70000", which is beyond the short range), the
					// server's values are used.
					strSMSIp = CImageServer.readIniForSMS("SMSIp",ReplicaSite,cabinetName);
					strSMSPort = CImageServer.readIniForSMS("SMSPort",ReplicaSite,cabinetName);
					
					try
					{
						port = Short.parseShort(strSMSPort);
					}
					catch (NumberFormatException e) 
					{
						BError = true;
					}


					// Status 60040: an intermediate volume block has to be created on the replica site first
					while(oSQLStat.value == 60040)
					{
						// Each pass copies the volume details of the latest reply into the block
						// description. Example: the first reply is 60040 with block 7, so block 7
						// is created and lVolBlockId becomes 7. If the next reply is 0, the loop
						// ends and the write targets block 7, using the path and offset from that
						// last reply.
						oRepBlkRecInfo.m_sHomeSite = HomeSite;
						oRepBlkRecInfo.m_strDefVolumePath = oVolBlockPath.value;
						oRepBlkRecInfo.m_strVolumeName = oVolumeName.value;
						oRepBlkRecInfo.m_sVolBlockSize = oVolBlockSize.value;
						oRepBlkRecInfo.m_cReplicateType = oReplicateType.value;
						oRepBlkRecInfo.m_strVolBlockPath = oVolBlockPath.value;
						try
						{
							// SMS values are used only when both settings are present and the port
							// parsed.
							if((strSMSIp.equalsIgnoreCase("")) || (strSMSPort.equalsIgnoreCase(""))|| BError)
							{
								CPISIOInterface ss=new CPISIOInterface();
								ss.ISCreateIntermediateVolBlock1_MT(VolumeId, ReplicaSite , oRepBlkRecInfo, null, oRepSiteAdd.value,oRepPortId.value, oVolBlockId.value,Version, false,null);
							}
							else
							{
								
								CPISGeneral.ErrorLog(6, 0, "RegisterConnection", "Connecting to SMS using IP:" +strSMSIp+": Port :"+port+":");
								CPISIOInterface ss=new CPISIOInterface();								
								ss.ISCreateIntermediateVolBlock1_MT(VolumeId, ReplicaSite ,oRepBlkRecInfo, null, strSMSIp,port, oVolBlockId.value,Version, false,null);
							}
						}
						catch (JPISException ISExcep)
						{
							// A failed block creation aborts before the server is asked again, so
							// no write or finalise happens.
							docRep.m_bDocStatus = false;
							docStatus.addElement(docRep);		
							
	
							CPISGeneral.ErrorLog_MT(2, ISExcep.m_nError, "AddDocument_MT", "ISCreateIntermediateVolBlock1_MT failed on Site " + ReplicaSite + " " + msgBuf.toString() + " " + tempBuf.toString(), false, null, ISExcep);
                        	Error.setValue(true);
							return;
						}
						
						lVolBlockId = oVolBlockId.value;
						// A fresh holder receives the block id of the next reply, while
						// lVolBlockId keeps the id of the block just created and passed in.
						oVolBlockId = new JPDBInteger();
						try 
						{
						    JtsIsrvr.NGOISReplicateDocWithVolBlockCreation(cabinetName,VolumeId, DocIndex, ReplicaSite, lVolBlockId, (short) 0, 0, (short) 0, oVolBlockId, oVolBlockPath, oDocOffset,oDocSize, oDocFlag, oRepSiteAdd, oRepPortId, oVolumeName, oVolBlockSize, oReplicateType,lIndex,oSQLStat,LockBy,ProcId);	
							// Status 60040 repeats the loop to create another block, 0 ends it,
							// and anything else aborts.
							if(oSQLStat.value != 0 && oSQLStat.value != 60040)
							{
								docRep.m_bDocStatus = false;
								docStatus.addElement(docRep);
								
								CPISGeneral.ErrorLog_MT(2, oSQLStat.value, "AddDocument_MT", oSQLStat.errorMsg + " -> SQLRepDocWithVolBlockCreation failed on SiteId = "+ ReplicaSite + " " + msgBuf.toString() + " " + tempBuf.toString(), false, null);
                            	Error.setValue(true);
								return;
							}						
						}
						catch(JtsException Excep)
						{
							int JtsCode = Excep.getErrorCode();		
							docRep.m_bDocStatus = false;
							docStatus.addElement(docRep);
		
							CPISGeneral.ErrorLog_MT(5, JtsCode, "AddDocument_MT", "SQLRepDocWithVolBlockCreation status on SiteId " + ReplicaSite + " : " + Excep.errorMsg +  " " + msgBuf.toString() + " " + tempBuf.toString(), false, null, Excep);
                        	Error.setValue(true);
							return;
						}
                        catch(JPISException e)
                        {
                            throw e;
                        }
					} // End of While Loop
					
					try 
					{
						if((strSMSIp.equalsIgnoreCase("")) || (strSMSPort.equalsIgnoreCase(""))|| BError)
						{
							CPISIOInterface ss=new CPISIOInterface();			
							// Writes the file at the offset from the last reply into block
							// lVolBlockId on the replica.
							ss.ISAddDoc1_MT(VolumeId, ReplicaSite, lVolBlockId,
							oVolBlockPath.value, DocInfo, DocDBInfo, FileName,
							oDocOffset.value, oRepSiteAdd.value, oRepPortId.value,Version);
						}
						else
						{
							CPISIOInterface ss=new CPISIOInterface();			
							ss.ISAddDoc1_MT(VolumeId, ReplicaSite, lVolBlockId, oVolBlockPath.value, DocInfo, DocDBInfo, FileName, oDocOffset.value, strSMSIp,port,Version);
						}
					}
					catch (JPISException ISExcep)
					{
						docRep.m_bDocStatus = false;
						docStatus.addElement(docRep);
						
						CPISGeneral.ErrorLog_MT(1, ISExcep.m_nError, "AddDocument_MT", oSQLStat.errorMsg + " SQLFinaliseDoc failed on Site " + ReplicaSite + " " + msgBuf.toString() + " " + tempBuf.toString(), false, null, ISExcep);
                       	Error.setValue(true);
						return;
					}
					
					
					try 
					{
						// Runs only after a successful write, using the doc flag from the last
						// reply and the LockBy and ProcId holders filled by the server calls
						// above.
						JtsIsrvr.NGOISFinaliseDoc(cabinetName, VolumeId, ReplicaSite, DocIndex, oDocFlag.value, (short) 0, 0, (short) 0, LockBy, ProcId, oSQLStat);
						if(oSQLStat.value != 0)
						{
							docRep.m_bDocStatus = false;
							docStatus.addElement(docRep);
	
							CPISGeneral.ErrorLog_MT(2, oSQLStat.value, "AddDocument_MT", oSQLStat.errorMsg + "SQLFinaliseDoc failed on Site "+ ReplicaSite + " " + msgBuf.toString(), false, null);
                        	Error.setValue(true);
							return;
						}
					}
					catch (JtsException Excep)
					{
						int JtsCode = Excep.getErrorCode();		
						docRep.m_bDocStatus = false;
						docStatus.addElement(docRep);
						
						CPISGeneral.ErrorLog_MT(5, JtsCode, "AddDocument_MT", "SQLFinaliseDoc status on SiteId "+ ReplicaSite + " = " + Excep.errorMsg + " " + msgBuf.toString(), false, null, Excep);
                    	Error.setValue(true);
						return;
					}
                    catch (JPISException e){
                        throw e;
                    }
					
					// The only success record; docRep is still true here.
					docStatus.addElement(docRep);
					
					return;
				}

				// SQLReplicateDocument failed
				docRep.m_bDocStatus = false;
				// Reached for any first-reply status other than 0 or 60040.
				docStatus.addElement(docRep);
				
                CPISGeneral.ErrorLog_MT(2, oSQLStat.value, "AddDocument_MT/NGOISReplicateDocument->SQLReplicateDocument failed for Site " + ReplicaSite, oSQLStat.errorMsg + " " + msgBuf.toString(), false, null);
                Error.setValue(true);
			} 
			catch (JtsException Excep)
			{
				// A server call that throws JtsException is recorded like a status failure, logged
				// at level 5.
				int JtsCode = Excep.getErrorCode();		
				docRep.m_bDocStatus = false;
				docStatus.addElement(docRep);
				
				CPISGeneral.ErrorLog_MT(5, JtsCode, "AddDocument_MT", "SQLReplicateDocument status on Site "+ ReplicaSite + " = " + Excep.errorMsg + " " + msgBuf.toString(), false, null, Excep);
                Error.setValue(true);
				return;
			}
			catch( OutOfMemoryError e )
			{
				// Running out of memory inside this try is recorded as an ordinary failure and not
				// propagated.
				docRep.m_bDocStatus = false;
				docStatus.addElement(docRep);
					
				CPISGeneral.ErrorLog_MT(3, JPIS_ERR_OUT_OF_MEMORY, "AddDocument_MT", "Unable to allocate memory to objects " + msgBuf.toString(), false, null, e);
                Error.setValue(true);
				return;
            }		
            catch(JPISException e)
            {
                throw e;
            }
		}
		catch(Exception e)
		{
			// Anything not handled above is logged and rethrown as JPISException with code -1000,
			// without adding a docStatus entry; run then sets Error.
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(JtsCode, JtsCode, "ReplicateFile_MT/Exception", e.getMessage(), false, null, e);
			message= "ReplicateFile_MT/Exception : " + e.getMessage();
			throw(new JPISException(JtsCode,message));
		}catch(Error er){
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(JtsCode, JtsCode, "ReplicateFile_MT/Error", er.getMessage(), false, null, er);
			message= "ReplicateFile_MT/Error : " + er.getMessage();
			throw(new JPISException(JtsCode,message));
		}	
	}
	
	/**
	 * Follows the same sequence as ReplicateFile_MT, but writes the buffer copy and also checks
	 * the returned index against UserIndex. It always uses the server-reported address and port,
	 * and its logs omit the context string. All its handlers sit on one try, so a JPISException
	 * passes straight to the caller.
	 */
	public void ReplicateBuffer_MT() throws JPISException
	{
		int lVolBlockId=-1;
		

		JPISDocRepStat docRep = new JPISDocRepStat();
		JPDBInteger LockBy =new JPDBInteger();	
		JPDBShort 	ProcId =new JPDBShort();
		docRep.m_sSiteId = ReplicaSite;
		docRep.m_bDocStatus = true;
		
		JPDBInteger oVolBlockId = new JPDBInteger();
		JPDBString oVolBlockPath = new JPDBString();
		JPDBInteger oDocOffset	= new JPDBInteger();
		JPDBInteger oDocSize = new JPDBInteger();
		JPDBString oRepSiteAdd = new JPDBString();
		JPDBString oVolumeName	= new JPDBString();
		JPDBShort oVolBlockSize = new JPDBShort();
		JPDBChar oReplicateType = new JPDBChar();
		JPDBInteger oSQLStat  = new JPDBInteger();
		JPDBChar oDocFlag = new JPDBChar();
		JPDBShort oRepPortId = new JPDBShort();
		JPDBString lIndex=new JPDBString();
		String message=null;
		
		try 
		{
			JtsIsrvr.NGOISReplicateDocument(cabinetName, VolumeId, DocIndex, ReplicaSite, 
			(short) 0, 0, (short) 0, oVolBlockId, oVolBlockPath, 
			oDocOffset, oDocSize, oDocFlag, oRepSiteAdd, oRepPortId, oVolumeName, 
			oVolBlockSize, oReplicateType, lIndex, new JPDBShort(), oSQLStat,LockBy,ProcId);
			
			if(oSQLStat.value == 0 || oSQLStat.value==60040)
			{
				if(oSQLStat.value == 0)
				{
                    // Adds an index check to the file path's checks; UserIndex.equals returns
                    // false for a null returned index, so a missing index fails the check.
                    if(oDocSize.value != DocSize ||	!(oRepSiteAdd.value.equals(SiteAddress)) || oRepPortId.value != PortId || !(UserIndex.equals(lIndex.value)) )
					{
						docRep.m_bDocStatus = false;
						docStatus.addElement(docRep);
						
						CPISGeneral.ErrorLog_MT(3, JPIS_ERR_INAVLID_VALUES_FOR_REPLICATION, "ReplicateBuffer_MT", oSQLStat.errorMsg + "or Return values from database during replication not matching with Input values for Site " + ReplicaSite, false, null);
						Error.setValue(true);
						return;
					}
				}
							
				lVolBlockId = oVolBlockId.value;
				JPISRecoverVolBlock oRepBlkRecInfo = new JPISRecoverVolBlock();

				String Version ="4.0";

				// Status 60040: an intermediate volume block has to be created on the replica site first
				while(oSQLStat.value == 60040)
				{

					// There is no SMS override here: blocks are always created at the
					// server-reported address and port.
					oRepBlkRecInfo.m_sHomeSite = HomeSite;
					oRepBlkRecInfo.m_strDefVolumePath = oVolBlockPath.value;
					oRepBlkRecInfo.m_strVolumeName = oVolumeName.value;
					oRepBlkRecInfo.m_sVolBlockSize = oVolBlockSize.value;
					oRepBlkRecInfo.m_cReplicateType = oReplicateType.value;
					oRepBlkRecInfo.m_strVolBlockPath = oVolBlockPath.value;
					try
					{
						CPISIOInterface ss=new CPISIOInterface();
						ss.ISCreateIntermediateVolBlock1_MT(VolumeId, ReplicaSite, oRepBlkRecInfo, null,oRepSiteAdd.value, oRepPortId.value, oVolBlockId.value, Version, false,null);
					}
					catch (JPISException ISExcep)
					{
						docRep.m_bDocStatus = false;
						docStatus.addElement(docRep);
					
						
						CPISGeneral.ErrorLog_MT(2, ISExcep.m_nError, "ReplicateBuffer_MT", "ISCreateIntermediateVolBlock_MT failed on Site " + ReplicaSite, false, null, ISExcep);
						Error.setValue(true);
						return;
					}
					
					lVolBlockId = oVolBlockId.value;
					// Keeps the id of the block just created in lVolBlockId while the next reply
					// fills the fresh holder.
					oVolBlockId = new JPDBInteger();
					try 
					{
						JtsIsrvr.NGOISReplicateDocWithVolBlockCreation(cabinetName,VolumeId, DocIndex, ReplicaSite, lVolBlockId, (short) 0, 0, (short) 0, oVolBlockId, oVolBlockPath, oDocOffset,oDocSize, oDocFlag, oRepSiteAdd, oRepPortId,oVolumeName, oVolBlockSize, oReplicateType, lIndex, oSQLStat,LockBy,ProcId);
			
						// Status 60040 loops again, 0 ends the loop, and any other status aborts.
						if(oSQLStat.value != 0 && oSQLStat.value != 60040)
						{
							docRep.m_bDocStatus = false;
							docStatus.addElement(docRep);
							
					
							CPISGeneral.ErrorLog_MT(2, oSQLStat.value, "ReplicateBuffer_MT", oSQLStat.errorMsg + "->SQLRepDocWithVolBlockCreation failed on SiteId = " + ReplicaSite, false, null);
							Error.setValue(true);
							return;
						}
					}
					catch(JtsException Excep)
					{
						int JtsCode = Excep.getErrorCode();		
						docRep.m_bDocStatus = false;
						docStatus.addElement(docRep);
					
					
						CPISGeneral.ErrorLog_MT(5, JtsCode, "ReplicateBuffer_MT", "SQLRepDocWithVolBlockCreation status on SiteId " + ReplicaSite + " : " + Excep.errorMsg, false, null, Excep);
						Error.setValue(true);
						return;
					}
                    catch(JPISException e)
                    {
                        throw e;
                    }
				} // End of While Loop

				try 
				{
					CPISIOInterface ss=new CPISIOInterface();			
					// Writes the private copy of the caller's buffer made by the document
					// constructor, at the offset from the last reply.
					ss.ISAddDocFromBuffer1_MT(VolumeId, ReplicaSite, lVolBlockId, oVolBlockPath.value, DocInfo, DocDBInfo, buffer, oDocOffset.value, oRepSiteAdd.value, oRepPortId.value,Version);
				}
				catch (JPISException ISExcep)
				{
					
					docRep.m_bDocStatus = false;
					docStatus.addElement(docRep);
					CPISGeneral.ErrorLog_MT(1, ISExcep.m_nError, "ReplicateBuffer_MT", "ISAddDocFromBuffer1_MT failed on Site " + ReplicaSite, false, null, ISExcep);
					Error.setValue(true);
					return;
				}
				
				try 
				{
					// Finalise happens only after a successful write, with the doc flag from the
					// last reply.
					JtsIsrvr.NGOISFinaliseDoc(cabinetName, VolumeId, ReplicaSite, DocIndex, oDocFlag.value, (short) 0, 0, (short) 0, LockBy, ProcId, oSQLStat);
					if(oSQLStat.value != 0)
					{
						docRep.m_bDocStatus = false;
						docStatus.addElement(docRep);
						
					
						
						CPISGeneral.ErrorLog_MT(2, oSQLStat.value, "ReplicateBuffer_MT", oSQLStat.errorMsg + "->SQLFinaliseDoc failed on Site " + ReplicaSite, false, null);
						Error.setValue(true);
						return;
					}
				}
				catch (JtsException Excep)
				{
					int JtsCode = Excep.getErrorCode();		
					docRep.m_bDocStatus = false;
					docStatus.addElement(docRep);
					

					
					CPISGeneral.ErrorLog_MT(5, JtsCode, "ReplicateBuffer_MT", "SQLFinaliseDoc status on SiteId " + ReplicaSite + " = " + Excep.errorMsg, false, null, Excep);
					Error.setValue(true);
					return;
				}
                catch(JPISException e)
                {
                    throw e;
                }
			
			
				// The only success record for the buffer path.
				docStatus.addElement(docRep);
				return;
			}

			// Reached for any first-reply status other than 0 or 60040.
			docRep.m_bDocStatus = false;
			docStatus.addElement(docRep);
			
			
			CPISGeneral.ErrorLog_MT(2, oSQLStat.value, "ReplicateBuffer_MT", oSQLStat.errorMsg + " -> SQLReplicateDocument failed for Site "+ ReplicaSite, false, null);
			Error.setValue(true);
		} 
		catch (JtsException Excep)
		{
			int JtsCode = Excep.getErrorCode();		
			docRep.m_bDocStatus = false;
			docStatus.addElement(docRep);
			

			
			CPISGeneral.ErrorLog_MT(5, JtsCode, "ReplicateBuffer_MT", "SQLReplicateDocument status on Site "+ ReplicaSite + " = " + Excep.errorMsg, false, null, Excep);
			Error.setValue(true);
			return;
		}
		catch( OutOfMemoryError e )
		{
			// Running out of memory anywhere in this method is recorded as an ordinary failure.
			docRep.m_bDocStatus = false;
			docStatus.addElement(docRep);
			

			
			CPISGeneral.ErrorLog_MT(3, JPIS_ERR_OUT_OF_MEMORY, "ReplicateBuffer_MT", "Unable to allocate memory to objects", false, null, e);
			Error.setValue(true);
			return;
		}
        catch(JPISException e)
        {
            throw e;
        }catch(Exception e){
			// Any other exception is logged and rethrown as JPISException with code -1000, with no
			// docStatus entry added.
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(JtsCode, JtsCode, "ReplicateBuffer_MT/Exception", e.getMessage(), false, null, e);
			message= "ReplicateBuffer_MT/Exception : " + e.getMessage();
			throw(new JPISException(JtsCode,message));
		}catch(Error er){
			int JtsCode = -1000;
			CPISGeneral.ErrorLog_MT(JtsCode, JtsCode, "ReplicateBuffer_MT/Error", er.getMessage(), false, null, er);
			message= "ReplicateBuffer_MT/Error : " + er.getMessage();
			throw(new JPISException(JtsCode,message));
		}
	}

	
}
