// Stand-in for the SMS (storage server) client's description of a volume label of a site.
package NSMS;

public class SMSVolumeInfo
{
	public String label;
}
