package ISPack.ISUtil;

//==============================================================================
//	Implement interface :	JPISConstants
//
//	Description : constants shared by the imageserver library classes
//==============================================================================
public interface JPISConstants
{
}
