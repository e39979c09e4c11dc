/*
 * Reads a comma-separated data file whose first line names the fields and returns one slice of its
 * data rows, split among users. getParametersByIndex turns each row into a name-to-value table and
 * deals the slice's rows round-robin into one list per user. index picks which block of userNumber
 * × dataPoolSizePerUser rows is used, so different indexes get disjoint rows. main prints a few
 * slice shapes through test.
 */
package kraken.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

import kraken.trace.Tracing;

/*
 *根据文件内容读取参数，因为文件数据不能够重复使用，所以每次都只返回前userum有效数据
 */
public class ParameterReader
{
	protected String path;// 文件路径
	
	public ParameterReader(String path)
	{
		this.path = path;
	}
	
	/**
	 * 返回按指定索引提取指定用户数和每用户数据池大小的参数
	 * @param index 起始索引
	 * @param userNumber 用户(线程)数量
	 * @param dataPoolSizePerUser 数据池大小
	 * @return 对应参数，如果是用户不需要，则返回null
	 */
	public ArrayList<LinkedList<Hashtable<String, String>>> getParametersByIndex(int index, int userNumber, int dataPoolSizePerUser)
	{
		// A zero pool means the users need no data; createUsers checks the same condition and
		// never reads the null.
		if (dataPoolSizePerUser == 0)
			return null; 
		
		int length = userNumber * dataPoolSizePerUser;
		// Example: index 1, userNumber 2 and dataPoolSizePerUser 3 give length 6, position 7 and
		// stopPosition 13, so data rows 7 to 12 are taken.
		int position = index * length + 1;// 下标从1开始
		int stopPosition = position + length;// 数据段末位置
		
		File file = new File(path);
		ArrayList<LinkedList<Hashtable<String, String>>> list = new ArrayList<LinkedList<Hashtable<String, String>>>();
		for (int i = 0; i < userNumber; i++)
			list.add(new LinkedList<Hashtable<String, String>>());
		
		int count = 1;
		try
		{
			FileReader reader = new FileReader(file);
			BufferedReader buffer = new BufferedReader(reader);
			String firstLine = buffer.readLine();
			String[] names = firstLine.split(",");
			String line = "";
			while ((line = buffer.readLine()) != null)
			{
				if (count < position)
				{
					count++;
					continue;
				}
				else
				{
					if(count >= stopPosition)
						break;
					
					// With two users, count modulo userNumber sends rows 7, 9 and 11 to user 1 and
					// rows 8, 10 and 12 to user 0.
					int userPos = count % userNumber;
					Hashtable<String, String> param = new Hashtable<String, String>();
					// The limit -1 keeps trailing empty fields; a row with fewer values than
					// names throws below and ends the read.
					String[] values = line.split(",", -1);
					for (int i = 0; i < names.length; i++)
						param.put(names[i], values[i]);
					list.get(userPos).add(param);
					count++;
				}
			}
			buffer.close();
		}
		catch (Exception e)
		{
			Tracing.Notice(e.getMessage());
		}
		// Read errors are only logged above, so this check is what reports them: count equals
		// stopPosition only once every row of the slice is stored.
		if (count != stopPosition)
			throw new RuntimeException(String.format("file(%s) contains not enough data, usrmanager(%d) hungry, stoped position(%d),userNumber(%d),datapoolsize(%d)", path, index, count,
					userNumber, dataPoolSizePerUser));
		return list;
	}
	
	public static void test(int index, int userNumber, int dataPoolSizePerUser)
	{
		ParameterReader reader = new ParameterReader("D:\\tester\\performance-test\\script\\kraken-web\\GN.dat");
		ArrayList<LinkedList<Hashtable<String, String>>> result = reader.getParametersByIndex(index, userNumber, dataPoolSizePerUser);
		
		for (LinkedList<Hashtable<String, String>> l : result)
		{
			for (Hashtable<String, String> t : l)
			{
				Enumeration<String> e = t.keys();
				while (e.hasMoreElements())
				{
					String key = e.nextElement();
					System.out.println(key + ":" + t.get(key));
				}
			}
			System.out.println("---------------------");
		}
	}
	
	public static void main(String[] args)
	{
		// Two users with a pool of one: row 1 goes to user 1 and row 2 to user 0.
		test(0, 2, 1);
		System.out.println("========================");
		test(0, 1, 2);
		System.out.println("========================");
		test(0, 1, 1);
		System.out.println("========================");
		test(1, 1, 1);
	}
}
