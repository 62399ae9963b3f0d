/*
 * Integer error codes shared across the image-server library, which implementing classes use
 * without qualification. Library codes are negative starting at -6000, with -7000 for DOS-side
 * errors. JPIS_ERR_VOLBLK_ALREADY_CMPACTED is a positive code on the server's side.
 */
package ISPack.ISUtil;

public interface JPISErrors
{
	/**
	 * JPISErrorLog sets this on the shared return value for SMS errors whose code is not -1.
	 */
	static final int JPIS_ERR_GENERAL_SMS			= -6000;
	static final int JPIS_ERR_INVALID_PARAM			= -6001;
	static final int JPIS_ERR_INVALID_VECTOR		= -6002;
	static final int JPIS_ERR_NOT_CONNECTED_TO_SERVER = -6003;
	static final int JPIS_ERR_FILE_NOT_FOUND		= -6004;
	static final int JPIS_ERR_VOL_NOT_DEL_CMPLTLY	= -6005;
	static final int JPIS_ERR_VOLREP_NOT_DEL_CMPLTLY= -6006;
	static final int JPIS_ERR_NPREF_NREP_SITE_FOR_VOL=-6007;	
    static final int JPIS_ERR_VOLUME_ALREADY_COMPACTED = -6008;	
    static final int JPIS_ERR_SAME_BLKPATH_SPECIFIED   = -6010;	
    static final int JPIS_ERR_INVALID_RANGE_PASSED      = -6011;
	static final int JPIS_ERR_IO_ERROR                  = -6012;
	static final int JPIS_ERR_CLIENT_NOT_REGISTERED		= -6013;
	static final int JPIS_ERR_OUT_OF_SPACE				= -6014;
	
	static final int JPIS_ERR_INAVLID_VALUES_FOR_REPLICATION = -6015;
	
	static final int JPIS_ERR_CONNECTED_TO_SMS		 = -6016;
	static final int JPIS_ERR_CLIENT_NOTCONN_TOSMS	 = -6017;
	static final int JPIS_ERR_OUT_OF_MEMORY			 = -6018;
	static final int JPIS_ERR_UNKNOWNHOST_ERROR		 = -6019;
	static final int JPIS_ERR_NULL					 = -6020;
	static final int JPIS_ERR_FILE_ALREADY_EXISTS	 = -6021;
	static final int JPIS_ERR_NO_SMS_LABELS_FOUND	 = -6023;
	static final int JPIS_ERR_VOLUME_CREATION_ERROR	 = -6024;
	static final int JPIS_ERR_DOC_ADDITION_ERROR	 = -6025;
	
	
	//Errors for DOS Lib
	static final int JPIS_ERR_GENERAL_DOS			= -7000;

	//errors from SMS
    static final int JPIS_ERR_VOLBLK_ALREADY_CMPACTED = 60012;
    
    //error from AS3 client
    static final int JPIS_ERR_AS3_ERROR = -6026;
}
