package ISPack;

import ISPack.ISUtil.JPDBRecoverDocData;
import ISPack.ISUtil.JPISConstants;
import ISPack.ISUtil.JPISErrors;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISIsIndex;
import ISPack.ISUtil.JPISRecoverDoc;
import Jdts.DataObject.JPDBString;

import NSMS.CSMSFileStruct;
import NSMS.CSMSRqstr;
import NSMS.SMSfOpenMode;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Array;

public class CPISIOInterface implements JPISErrors, JPISConstants, SMSfOpenMode
{    
  // This function is used to write new Image document in a volume block...
  protected static synchronized void ISAddDoc(short VolumeId, short HomeSite, int VolBlockId,
         String VolBlockPath, JPISRecoverDoc DocInfo, JPDBRecoverDocData DocDBInfo, String FileName, 
         int DocOffset, String HomeAdd, short HomePort, String Version) throws JPISException
  {
      CSMSRqstr hRemoteSMS = null;
      boolean bStat = true;
      int Stat = 0;
      
      // Call function to create Image Volume block Name...
      JPDBString ImgFileName = new JPDBString(); 
      bStat = CPISGeneral.BuildImageFileName(VolumeId, VolBlockId, HomeSite, (short) 0,(short)0, Version, ImgFileName);
      if (bStat == false)
      {
          // Error in conversion
          CPISGeneral.ErrorLog(3, -6001, "ISAddDoc/BuildImageFileName", 
          "Conversion failed while building Image File Name");
          throw CImageServer.oExcep;
      }
      
      // Process the Label info from input...
      JPDBString SMSLabel = new JPDBString();
      JPDBString SMSFilePath = new JPDBString();
      Stat = CPISGeneral.ProcessSMSPath(VolBlockPath, SMSLabel, SMSFilePath);
      if (Stat != 0)
      {
          // Invalid SMS label length
          CPISGeneral.ErrorLog(3, -6001, "ISAddDoc/ProcessSMSPath", 
          "Invalid SMS label length");
          throw CImageServer.oExcep;
      }
      SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
      
      // Now check whether client is connected to SMS...
      short ClientSite = CImageServer.oClientSite.getClientSite();
      if (ClientSite < 0)
      {
          // Client not connected to SMS
          CPISGeneral.ErrorLog(3, -6013, "ISAddDoc",
          "Client not connected to SMS");
          throw CImageServer.oExcep;
      }
      
      // The recovery info block goes at the document offset, the document contents right after it....
      int lWriteOffset = DocOffset;
      int lDocSize = DocInfo.m_nDocSize;
      int lRecoverSize = 965;
      int lReadSize = lDocSize + lRecoverSize;
      int lExpandSize = lWriteOffset + lDocSize + lRecoverSize;
      int lStat;
        
      byte[] recData;
      
      // Convert the Recovery info block into byte array for writing using SMS interface...
      try
      {
          recData = CPISGeneral.ConvertRecoveryInfoToByteArray(DocInfo, DocDBInfo);
          if(Array.getLength(recData) != lRecoverSize)
          {
              CPISGeneral.ErrorLog(3, -6001, "ISAddDoc/ConvertRecoveryInfoToByteArray", 
              "Recovery info data not build properly");
              throw CImageServer.oExcep;
          }  
      }    
      catch(IOException ISExcep)
      {
          CPISGeneral.ErrorLog(3, -6012, "ISAddDoc/ConvertRecoveryInfoToByteArray", 
          "Exception occured while building recovery info " + ISExcep.getMessage());
          throw CImageServer.oExcep;
      }
      catch(NullPointerException npe)
      {
          CPISGeneral.ErrorLog(3, -6020, "ISAddDoc/ConvertRecoveryInfoToByteArray",
          "Null values while parsing recovery info");
          throw CImageServer.oExcep;
      }
      
      //OK. Now we have the recovery Info blocks in byte array data 'recData'
      
      // Now create object of the Doc to be added.
      File hFile = new File(FileName);
      FileInputStream freadStream;
         
      try // Open the file for reading...
      {
          freadStream = new FileInputStream(hFile);
      }
      catch(FileNotFoundException ISExcep1)
      {
          CPISGeneral.ErrorLog(4, -7000, "ISAddDoc", 
          "File not found " + ISExcep1.getMessage());
          throw CImageServer.oExcep;
      }
      if(lDocSize != hFile.length())
      {
          // Size of File to be added in archive has been changed
          CPISGeneral.ErrorLog(4, -7000, "ISAddDoc", 
          "Size of File to be added has been changed during operation");
          throw CImageServer.oExcep;
      }
      else // Now read data from file and write to SMS at offset...
      {
          byte inData[];
          int SMSStat;
          CSMSFileStruct SMSFile = new CSMSFileStruct();
          SMSFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value, 196610);
          
          if(ClientSite == HomeSite)
          {
              lWriteOffset += lRecoverSize;
              
              while(lDocSize >= 634880)
              {
                  try // for file read    
                  {
                      inData = new byte[634880];
                   
                      lStat = readDataFromFile(freadStream, inData);
                      if(lStat != 634880)
                      {
                          CPISGeneral.ErrorLog(4, -7000, "ISAddDoc",
                          "Unable to read data from the File");
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                      // Now go ahead and write the buffer in the SMS
                      SMSFile.m_nOffset = lWriteOffset;
                      SMSFile.m_nSize = 634880;
                      
                      // Write data...
                      SMSStat = CImageServer.hSMS.WriteFile(SMSFile, inData);
                      if(SMSStat != 0) // Unable to write data in SMS...
                      {
                          CPISGeneral.ErrorLog(1, SMSStat, "ISAddDoc/WriteFile", 
                          CImageServer.hSMS.m_errStr);
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                      lWriteOffset += 634880;
                      lDocSize -= 634880;
                  }    
                  catch(IOException ISExcep1)
                  {
                      CPISGeneral.ErrorLog(4, -6012, "ISAddDoc",
                      "Exception occured while reading from the file " + ISExcep1.getMessage());
                      throw CImageServer.oExcep;
                  }  
              }//while(lDocSize >= 634880)
              
              // Now the remaining part, if any
              if(lDocSize > 0 && lDocSize < 634880)
              {
                  inData = new byte[lDocSize];
                  try
                  { 
                      lStat = readDataFromFile(freadStream, inData);
                      if(lStat != lDocSize) // Unable to read data from file
                      {
                          CPISGeneral.ErrorLog(4, -7000, "ISAddDoc",
                          "Unable to read data from the File");
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                      // Now go ahead and write the buffer in the SMS
                      SMSFile.m_nOffset = lWriteOffset;
                      SMSFile.m_nSize = lDocSize;
                      
                      // Write data...
                      SMSStat = CImageServer.hSMS.WriteFile(SMSFile, inData);
                      if(SMSStat != 0) // Unable to write data in SMS...
                      {
                          CPISGeneral.ErrorLog(1, SMSStat, "ISAddDoc/WriteFile", 
                          CImageServer.hSMS.m_errStr);
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                  }
                  catch(IOException ISExcep1)
                  {
                      CPISGeneral.ErrorLog(4, -6012, "ISAddDoc",
                      "Exception occured while reading from the file " + ISExcep1.getMessage());
                      throw CImageServer.oExcep;
                  }
                          
              }//if(lDocSize > 0...
              
              //OK now write the recovery info at the document offset...
              SMSFile.m_nOffset = DocOffset;
              SMSFile.m_nSize = lRecoverSize;
            
              // Write data...
              SMSStat = CImageServer.hSMS.WriteFile(SMSFile, recData);
              if(SMSStat != 0) // Unable to write data in SMS...
              {
                  CPISGeneral.ErrorLog(1, SMSStat, "ISAddDoc/WriteFile", CImageServer.hSMS.m_errStr);
                  throw CImageServer.oExcep;
              }
          }
          else // Write in remote SMS
          {
              // Create SMS remote request object and connect to remote SMS...
              hRemoteSMS = new CSMSRqstr();
              ISConnectToRemoteSMS(hRemoteSMS, HomeAdd, HomePort);
              
              lWriteOffset += lRecoverSize;
              while(lDocSize >= 634880)
              {
                  try // for file read    
                  {
                      inData = new byte[634880];
                   
                      lStat = readDataFromFile(freadStream, inData);
                      if(lStat != 634880)
                      {
                          ISDisconnectFromRemoteSMS(hRemoteSMS);
                          CPISGeneral.ErrorLog(4, -7000, "ISAddDoc",
                          "Unable to read data from the File");
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                      // Now go ahead and write the buffer in the SMS
                      SMSFile.m_nOffset = lWriteOffset;
                      SMSFile.m_nSize = 634880;
                      
                      // Write data...
                      SMSStat = hRemoteSMS.WriteFile(SMSFile, inData);
                      if(SMSStat != 0) // Unable to write data in SMS...
                      {
                          String mess = new String(hRemoteSMS.m_errStr);
                          ISDisconnectFromRemoteSMS(hRemoteSMS);
                          CPISGeneral.ErrorLog(1, SMSStat, "ISAddDoc/WriteFile", mess);
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                      lWriteOffset += 634880;
                      lDocSize -= 634880;
                  }    
                  catch(IOException ISExcep1)
                  {
                      ISDisconnectFromRemoteSMS(hRemoteSMS);
                      CPISGeneral.ErrorLog(4, -6012, "ISAddDoc",
                      "Exception occured while reading from the file " + ISExcep1.getMessage());
                      throw CImageServer.oExcep;
                  }  
              }//while(lDocSize >= 634880)
              
              // Now the remaining part, if any
              if(lDocSize > 0 && lDocSize < 634880)
              {
                  inData = new byte[lDocSize];
                  try
                  { 
                      lStat = readDataFromFile(freadStream, inData);
                      if(lStat != lDocSize) // Unable to read data from file
                      {
                          ISDisconnectFromRemoteSMS(hRemoteSMS);
                          CPISGeneral.ErrorLog(4, -7000, "ISAddDoc",
                          "Unable to read data from the File");
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                      // Now go ahead and write the buffer in the SMS
                      SMSFile.m_nOffset = lWriteOffset;
                      SMSFile.m_nSize = lDocSize;
                      
                      // Write data...
                      SMSStat = hRemoteSMS.WriteFile(SMSFile, inData);
                      if(SMSStat != 0) // Unable to write data in SMS...
                      {
                          String mess = new String(hRemoteSMS.m_errStr);
                          ISDisconnectFromRemoteSMS(hRemoteSMS);
                          CPISGeneral.ErrorLog(1, SMSStat, "ISAddDoc/WriteFile", mess);
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                  }
                  catch(IOException ISExcep1)
                  {
                      ISDisconnectFromRemoteSMS(hRemoteSMS);
                      CPISGeneral.ErrorLog(4, -6012, "ISAddDoc",
                      "Exception occured while reading from the file " + ISExcep1.getMessage());
                      throw CImageServer.oExcep;
                  }
                          
              }//if(lDocSize > 0...
              
              //OK now write the recovery info at the document offset...
              SMSFile.m_nOffset = DocOffset;
              SMSFile.m_nSize = lRecoverSize;
            
              // Write data...
              SMSStat = hRemoteSMS.WriteFile(SMSFile, recData);
              if(SMSStat != 0) // Unable to write data in SMS...
              {
                  String mess = new String(hRemoteSMS.m_errStr);
                  ISDisconnectFromRemoteSMS(hRemoteSMS);
                  CPISGeneral.ErrorLog(1, SMSStat, "ISAddDoc/WriteFile", mess);
                  throw CImageServer.oExcep;
              }
            
              //Finally disconect from the remote SMS engine...
              ISDisconnectFromRemoteSMS(hRemoteSMS);
          }    
      }    
      
      try
      {
          freadStream.close();
      }
      catch(IOException ISExcep1)
      {
          CPISGeneral.ErrorLog(4, -6012, "ISAddDoc",
          "Exception while closing the file " + ISExcep1.getMessage());
          throw CImageServer.oExcep;
      } 
  }// ISAddDoc()

  // This function is used to replicate a given document to another site...
  protected static void ISReplicateDoc(JPISIsIndex IsIndex, short ReplicaSite, int VolBlockId,
          String VolBlkPath, int DocOffset, int DocSize, String SiteAdd, short PortId, 
          JPISRecoverDoc oRecoverDoc, JPDBRecoverDocData oDocDBData, String Version, String cabinetName) throws JPISException
  {
      CSMSRqstr hRemoteSMS = null;
      int Stat = 0;
      boolean bStat;
      byte[] recData = null;
      int lReadSize;
      
      //First check whether client is connected to SMS
      short ClientSite = CImageServer.oClientSite.getClientSite();
      if (ClientSite <= 0)
      {
          // Client not connected to SMS
          CPISGeneral.ErrorLog(3, -6013, "ISReplicateDoc",
          "Client not connected to SMS");
          throw CImageServer.oExcep;
      }
      
      // Call function to create Image Volume block Name...
      JPDBString ImgFileName = new JPDBString(); 
      bStat = CPISGeneral.BuildImageFileName(IsIndex.m_sVolumeId, VolBlockId, ReplicaSite, (short) 0,
              (short)0, Version, ImgFileName);
      if (bStat == false)
      {
          // Error in conversion
          CPISGeneral.ErrorLog(3, -6001, "ISReplicateDoc/BuildImageFileName",
          "Conversion failed while building Image File Name");
          throw CImageServer.oExcep;
      }
      
      // Process the Label info from input...
      JPDBString SMSLabel = new JPDBString();
      JPDBString SMSFilePath = new JPDBString();
      Stat = CPISGeneral.ProcessSMSPath(VolBlkPath, SMSLabel, SMSFilePath);
      if (Stat != 0)
      {
          // Invalid SMS label length
          CPISGeneral.ErrorLog(3, -6001, "ISReplicateDoc/ProcessSMSPath",
          "Invalid SMS label length");
          throw CImageServer.oExcep;
      }
      SMSFilePath.value = SMSFilePath.value.concat(ImgFileName.value);
      
      //OK. Now first open the temporary file from where data will be read...
      File hf = new File("C:\\WorkFile" + "_" + cabinetName + "_" + IsIndex.m_sVolumeId + 
              "_" + IsIndex.m_nDocIndex + "_" + ReplicaSite);
      FileInputStream freadStream;
         
      try // Open the file for reading...
      {
          freadStream = new FileInputStream(hf);
      }
      catch(FileNotFoundException ISExcep1)
      {
          CPISGeneral.ErrorLog(4, -7000, "ISReplicateDoc",
          "File not found " + ISExcep1.getMessage());
          throw CImageServer.oExcep;
      }
      
      lReadSize = DocSize;
      
      int lRecoverSize = 965;
        
      if(lReadSize != hf.length())
      {
          // Size of File to be added in archive has been changed
          CPISGeneral.ErrorLog(4, -7000, "ISReplicateDoc",
          "Size of File to be added has been changed during operation");
          try 
          {
              freadStream.close(); 
          }
          catch(IOException ISExcep) 
          {
          }
          throw CImageServer.oExcep;
      }
      else // Now read data from file and write to SMS at offset...
      {
          byte inData[];
          int SMSStat, lStat;
          CSMSFileStruct SMSFile = new CSMSFileStruct();
          SMSFile.SetFileAttributes(SMSFilePath.value, SMSLabel.value, 196610);
          if(ClientSite != ReplicaSite)
          {
              // Create SMS remote request object and connect to remote SMS...
              hRemoteSMS = new CSMSRqstr();
              ISConnectToRemoteSMS(hRemoteSMS, SiteAdd, PortId);
              
              //First write the recover info at current offset...
              try
              {
                  recData = CPISGeneral.ConvertRecoveryInfoToByteArray(oRecoverDoc, oDocDBData);
                  if(Array.getLength(recData) != lRecoverSize)
                  {
                      CPISGeneral.ErrorLog(3, -6001, "ISReplicateDoc/ConvertRecoveryInfoToByteArray",
                      "Recovery info data not build properly");
                      try 
                      {
                          freadStream.close(); 
                      }
                      catch(IOException ISExcep) 
                      {
                      }
                      throw CImageServer.oExcep;
                  }
              }
              catch(IOException ISExcep)
              {
                  CPISGeneral.ErrorLog(3, -6012, "ISReplicateDoc/ConvertRecoveryInfoToByteArray",
                  "Exception occured while building recovery info " + ISExcep.getMessage());
                  try 
                  {
                      freadStream.close(); 
                  }
                  catch(IOException ISExcep1) 
                  {
                  }
                  throw CImageServer.oExcep;
              }
              catch(NullPointerException npe)
              {
                  CPISGeneral.ErrorLog(3, -6020, "ISReplicateDoc/ConvertRecoveryInfoToByteArray",
                  "Null values while parsing recovery info");
                  try 
                  {
                      freadStream.close(); 
                  }
                  catch(IOException ISExcep) 
                  {
                  }
                  throw CImageServer.oExcep;
              }
              
              //OK now write the recovery info at the document offset...
              SMSFile.m_nOffset = DocOffset;
              SMSFile.m_nSize = lRecoverSize;
            
              // Write data using SMS request object...
              SMSStat = hRemoteSMS.WriteFile(SMSFile, recData);
              if(SMSStat != 0) // Unable to write data in SMS...
              {
                  String mess = new String(hRemoteSMS.m_errStr);
                  ISDisconnectFromRemoteSMS(hRemoteSMS);
                  CPISGeneral.ErrorLog(1, SMSStat, "ISReplicateDoc/WriteFile", mess);
                  try 
                  {
                      freadStream.close(); 
                  }
                  catch(IOException ISExcep) 
                  {
                  }
                  throw CImageServer.oExcep;
              }
              
              //Now we can start collecting data from file and writing to SMS
              DocOffset += lRecoverSize;
              while(lReadSize >= 634880)
              {
                  try // for file read    
                  {
                      inData = new byte[634880];
                        
                      Stat = readDataFromFile(freadStream, inData);
                      if(Stat != 634880)
                      {
                          ISDisconnectFromRemoteSMS(hRemoteSMS);
                          CPISGeneral.ErrorLog(4, -7000, "ISReplicateDoc",
                          "Unable to read data from the File");
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                      // Now go ahead and write the buffer in the SMS
                      SMSFile.m_nOffset = DocOffset;
                      SMSFile.m_nSize = 634880;
                      
                      // Write data...
                      SMSStat = hRemoteSMS.WriteFile(SMSFile, inData);
                      if(SMSStat != 0) // Unable to write data in SMS...
                      {
                          String mess = new String(hRemoteSMS.m_errStr);
                          ISDisconnectFromRemoteSMS(hRemoteSMS);
                          CPISGeneral.ErrorLog(1, SMSStat, "ISReplicateDoc/WriteFile", mess);
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                        
                      DocOffset += 634880;
                      lReadSize -= 634880;
                  }    
                  catch(IOException ISExcep1)
                  {
                      ISDisconnectFromRemoteSMS(hRemoteSMS);
                      CPISGeneral.ErrorLog(4, -6012, "ISReplicateDoc",
                      "Exception while reading from the file " + ISExcep1.getMessage());
                      throw CImageServer.oExcep;
                  }  
              }//while(lReadSize >= 634880)
              
              // Now the remaining part, if any
              if(lReadSize > 0 && lReadSize < 634880)
              {
                  inData = new byte[lReadSize];
                  try
                  { 
                      Stat = readDataFromFile(freadStream, inData);
                      if(Stat != lReadSize) // Unable to read data from file
                      {
                          ISDisconnectFromRemoteSMS(hRemoteSMS);
                          CPISGeneral.ErrorLog(4, -7000, "ISReplicateDoc",
                          "Unable to read data from the File");
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                      // Now go ahead and write the buffer in the SMS
                      SMSFile.SetAllAttributes(SMSFilePath.value, SMSLabel.value, 196610, 
                              DocOffset, lReadSize);
                      
                      // Write data...
                      SMSStat = hRemoteSMS.WriteFile(SMSFile, inData);
                      if(SMSStat != 0) // Unable to write data in SMS...
                      {
                          String mess = new String(hRemoteSMS.m_errStr);
                          ISDisconnectFromRemoteSMS(hRemoteSMS);
                          CPISGeneral.ErrorLog(1, SMSStat, "ISReplicateDoc/WriteFile", mess);
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                  }
                  catch(IOException ISExcep1)
                  {
                      ISDisconnectFromRemoteSMS(hRemoteSMS);
                      CPISGeneral.ErrorLog(4, -6012, "ISReplicateDoc",
                      "Exception while reading from the file " + ISExcep1.getMessage());
                      throw CImageServer.oExcep;
                  }
              }//if(lReadSize > 0...
            
              //Finally disconect from the remote SMS...
              ISDisconnectFromRemoteSMS(hRemoteSMS);
          }
          else // Write in local SMS using the main interface objects...
          {
              //First write the recover info at current offset...
              try
              {
                  recData = CPISGeneral.ConvertRecoveryInfoToByteArray(oRecoverDoc, oDocDBData);
                  if(Array.getLength(recData) != lRecoverSize)
                  {
                      CPISGeneral.ErrorLog(3, -6001, "ISReplicateDoc/ConvertRecoveryInfoToByteArray",
                      "Recovery info data not build properly");
                      try 
                      {
                          freadStream.close(); 
                      }
                      catch(IOException ISExcep) 
                      {
                      }
                      throw CImageServer.oExcep;
                  }
              }
              catch(IOException ISExcep)
              {
                  CPISGeneral.ErrorLog(3, -6012, "ISReplicateDoc/ConvertRecoveryInfoToByteArray",
                  "Exception occured while building recovery info " + ISExcep.getMessage());
                  try 
                  {
                      freadStream.close(); 
                  }
                  catch(IOException ISExcep1) 
                  {
                  }
                  throw CImageServer.oExcep;
              }
              catch(NullPointerException npe)
              {
                  CPISGeneral.ErrorLog(3, -6020, "ISReplicateDoc/ConvertRecoveryInfoToByteArray",
                  "Null values while parsing recovery info");
                  try 
                  {
                      freadStream.close(); 
                  }
                  catch(IOException ISExcep) 
                  {
                  }
                  throw CImageServer.oExcep;
              }
              
              //OK now write the recovery info at the document offset...
              SMSFile.m_nOffset = DocOffset;
              SMSFile.m_nSize = lRecoverSize;
            
              // Write data using the local SMS object...
              SMSStat = CImageServer.hSMS.WriteFile(SMSFile, recData);
              if(SMSStat != 0) // Unable to write data in SMS...
              {
                  String mess = new String(CImageServer.hSMS.m_errStr);
                  CPISGeneral.ErrorLog(1, SMSStat, "ISReplicateDoc/WriteFile", mess);
                  try 
                  {
                      freadStream.close(); 
                  }
                  catch(IOException ISExcep) 
                  {
                  }
                  throw CImageServer.oExcep;
              }
              
              //Now we can start collecting data from file and writing to SMS
              DocOffset += lRecoverSize;
              while(lReadSize >= 634880)
              {
                  try // for file read    
                  {
                      inData = new byte[634880];
                        
                      Stat = readDataFromFile(freadStream, inData);
                      if(Stat != 634880)
                      {
                          CPISGeneral.ErrorLog(4, -7000, "ISReplicateDoc",
                          "Unable to read data from the File");
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                      // Now go ahead and write the buffer in the SMS
                      SMSFile.m_nOffset = DocOffset;
                      SMSFile.m_nSize = 634880;
                      
                      // Write data...
                      SMSStat = CImageServer.hSMS.WriteFile(SMSFile, inData);
                      if(SMSStat != 0) // Unable to write data in SMS...
                      {
                          CPISGeneral.ErrorLog(1, SMSStat, "ISReplicateDoc/WriteFile", 
                          CImageServer.hSMS.m_errStr);
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                      DocOffset += 634880;
                      lReadSize -= 634880;
                  }    
                  catch(IOException ISExcep1)
                  {
                      CPISGeneral.ErrorLog(4, -6012, "ISReplicateDoc",
                      "Exception while reading from the file " + ISExcep1.getMessage());
                      throw CImageServer.oExcep;
                  }  
              }//while(lReadSize >= 634880)
              
              // Now the remaining part, if any
              if(lReadSize > 0 && lReadSize < 634880)
              {
                  inData = new byte[lReadSize];
                  try
                  { 
                      Stat = readDataFromFile(freadStream, inData);
                      if(Stat != lReadSize) // Unable to read data from file
                      {
                          CPISGeneral.ErrorLog(4, -7000, "ISReplicateDoc",
                          "Unable to read data from the File");
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                      // Now go ahead and write the buffer in the SMS
                      SMSFile.SetAllAttributes(SMSFilePath.value, SMSLabel.value, 196610, 
                              DocOffset, lReadSize);
                      
                      // Write data...
                      SMSStat = CImageServer.hSMS.WriteFile(SMSFile, inData);
                      if(SMSStat != 0) // Unable to write data in SMS...
                      {
                          CPISGeneral.ErrorLog(1, SMSStat, "ISReplicateDoc/WriteFile", 
                          CImageServer.hSMS.m_errStr);
                          freadStream.close();
                          throw CImageServer.oExcep;
                      }
                  }
                  catch(IOException ISExcep1)
                  {
                      CPISGeneral.ErrorLog(4, -6012, "ISReplicateDoc",
                      "Exception while reading from the file " + ISExcep1.getMessage());
                      throw CImageServer.oExcep;
                  }
              }//if(lReadSize > 0...
          }    
      }      
      
      try // Now close the input file
      {
          freadStream.close(); 
      }
      catch(IOException ISExcep) 
      {
          CPISGeneral.ErrorLog(4, -6012, "ISReplicateDoc",
          "Exception while closing the file " + ISExcep.getMessage());
          throw CImageServer.oExcep;
      }    
  }// ISReplicateDoc(...)
}
