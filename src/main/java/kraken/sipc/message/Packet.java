/*
 * A slice of a byte array: data starts at offset and runs for count bytes. The array is stored as
 * given, with no copy.
 */
package kraken.sipc.message;

/**
* 应用数据包
*/
public final class Packet
{
	/**
	* 数据包头
	*/
	private int offset;

	public int getOffset()
	{
		return offset;
	}

	/**
	* 数据包剩余大小
	*/
	private int count;

	public int getCount()
	{
		return count;
	}

	/**
	* 应用数据包
	*/
	private byte[] buffer;

	public byte[] getBuffer()
	{
		return buffer;
	}

	/**
	* 初始化 应用数据包
	*/
	public Packet(byte[] buffer)
	{
		this(buffer, 0, buffer.length);
	}

	public Packet(byte[] buffer, int offset, int count)
	{
		this.buffer = buffer;
		this.offset = offset;
		this.count = count;
	}
}
