package kraken.userEventArgs;

import kraken.common.EventArg;

public class GroupPictureDownloadArgs extends EventArg
{
    public String groupUri;
    public String url;//定居公告展示图片下载链接
    public String id;//定居公告图片id
    public String fileName;
    public int fileSize;//图片文件大小
    public int currentSize;
    public String picType;
    public int upLoadPackCount = 0;//上传的包个数
    public int downLoadPackCount = 0;//发下的下载包个数
    
    private int startPosition;
    private int endPosition;
    
    /**
     * Static, so changing it changes chunking for every instance.
     */
    private static int chunkSize = 8192;//图片分包大小
    
    public GroupPictureDownloadArgs(String goupUri, String totalMD5,String pt,int ulpc)
    {
    	groupUri = goupUri;
        id = totalMD5;
        picType = pt;
        upLoadPackCount = ulpc;
    }
    
    public int a = 0;
    /**
     * Advances one chunk and returns the bytes still left; currentSize must equal fileSize before
     * the first call. Ranges are half-open, so each start equals the previous end. For fileSize
     * 20000: 0-8192 leaves 11808, 8192-16384 leaves 3616, 16384-20000 leaves 0. One more call
     * returns -1 and keeps the last range. A file of one chunk or less gives 0-fileSize first.
     */
    public int calculatePosition() 
    {
		if(currentSize == 0)
		{
			currentSize = -1;
		}
		else if(currentSize == fileSize && fileSize > chunkSize)
		{
			startPosition = 0;
			endPosition = chunkSize;
			currentSize = currentSize - chunkSize;
		}
		else if(currentSize <= chunkSize)
		{
			startPosition = fileSize-currentSize;
			currentSize = 0;
			endPosition = fileSize;
		}
		else if(currentSize > chunkSize)
		{
			startPosition = fileSize-currentSize;
			currentSize = currentSize - chunkSize;
			endPosition = startPosition+chunkSize;
		}
		return currentSize;
    }
    
    public String getStartPosition()
	{
    	return String.valueOf(startPosition);
	}
    
    public String getEndPosition()
	{
    	return String.valueOf(endPosition);
	}
}
