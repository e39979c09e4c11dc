/*
 * A List of Packet backed by an ArrayList, where size() returns the total byte count of all
 * packets, not how many there are. Each add and remove updates that running sum from the packets'
 * counts. Use isEmpty, get and iterator to reach the elements themselves.
 */
package kraken.sipc.message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
* 数据包连续 消息包数据列表
*/
public final class Packets implements List<Packet>
{
	/**
	* 应用数据包 列表
	*/
	private List<Packet> packets;

	public Packets()
	{
		packets = new ArrayList<Packet>();
	}

	public Packets(int initialCapacity)
	{
		packets = new ArrayList<Packet>(initialCapacity);
	}

	public boolean add(Packet e)
	{
		if (packets.add(e))
		{
			// The packet's count is added only when the backing list accepted it.
			size += e.getCount();

			return true;
		}

		return false;
	}

	public void add(byte[] buffer)
	{
		add(buffer, 0, buffer.length);
	}

	/**
	 * Here size is the byte count of the slice, shadowing the field of the same name.
	 */
	public void add(byte[] buffer, int offset, int size)
	{
		add(new Packet(buffer, offset, size));
	}

	public void add(int index, Packet element)
	{
		packets.add(index, element);

		size += element.getCount();
	}

	public void addRange(Packets ps)
	{
		addAll(ps);
	}

	public boolean addAll(Collection<? extends Packet> c)
	{
		if (packets.addAll(c))
		{
			// The counts of all packets in c are summed, e.g. packets of 10 and 5 bytes raise size
			// by 15.
			for (Packet p : c)
			{
				size += p.getCount();
			}

			return true;
		}

		return false;
	}

	public boolean addAll(int index, Collection<? extends Packet> c)
	{
		if (packets.addAll(index, c))
		{
			for (Packet p : c)
			{
				size += p.getCount();
			}

			return true;
		}

		return false;
	}

	public void clear()
	{
		packets.clear();
		// Emptying the list also resets the byte total to 0.
		size = 0;
	}

	public boolean contains(Object o)
	{
		return packets.contains(o);
	}

	public boolean containsAll(Collection<?> c)
	{
		return packets.containsAll(c);
	}

	public Packet get(int index)
	{ return packets.get(index); }

	public int indexOf(Object o)
	{
		return packets.indexOf(o);
	}

	/**
	 * Checks the list, not the byte total: a list of zero-count packets is not empty even though
	 * size() is 0.
	 */
	public boolean isEmpty()
	{ return packets.isEmpty(); }

	public Iterator<Packet> iterator()
	{ return packets.iterator(); }

	public int lastIndexOf(Object o)
	{
		return packets.lastIndexOf(o);
	}

	public ListIterator<Packet> listIterator()
	{
		return packets.listIterator();
	}

	public ListIterator<Packet> listIterator(int index)
	{
		return packets.listIterator(index);
	}

	public boolean remove(Object o)
	{
		// Packet does not override equals, so only the same Packet object is found and its count
		// subtracted.
		if (packets.remove(o))
		{
			size -= ((Packet)o).getCount();

			return true;
		}

		return false;
	}

	public Packet remove(int index)
	{
		Packet p = packets.remove(index);

		if (p != null)
		{
			size -= p.getCount();

			return p;
		}

		return null;
	}

	public boolean removeAll(Collection<?> c)
	{
		if (packets.removeAll(c))
		{
			// Recounted from what is left: c may hold packets that were not here, and one of c
			// removes every copy.
			size = 0;
			for (Packet p : packets)
			{
				size += p.getCount();
			}

			return true;
		}

		return false;
	}

	public boolean retainAll(Collection<?> c)
	{
		return false;
	}

	public Packet set(int index, Packet element)
	{
		return null;
	}

	/**
	* 获取全部数据包大小
	*/
	private int size;

	public int size()
	{ return size; }

	public List<Packet> subList(int fromIndex, int toIndex)
	{
		// The byte total is kept only by this class's own add and remove methods; changes made
		// through sub-list views or iterators leave it as it was.
		return packets.subList(fromIndex, toIndex);
	}

	public Object[] toArray()
	{
		return packets.toArray();
	}

	public <T> T[] toArray(T[] a)
	{
		return packets.toArray(a);
	}
}
