// Stand-in for the SMS (storage server) client's interface of file open modes; the library uses none of its constants.
package NSMS;

public interface SMSfOpenMode
{
}
