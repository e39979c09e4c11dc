/*
 * Hands out parameter rows round-robin: each take polls the head and offers it back at the tail.
 * The no-argument constructor seeds one placeholder row.
 */
package kraken.userdata;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

public class ParameterPool
{
	
	Queue<String[]> pool ;
	Random ran = new Random();
	
	
	public ParameterPool(Queue<String[]> param){
		pool = param;
	}
	
	public ParameterPool(){
	    pool = new LinkedList<String[]>();
	    pool.add(new String[] { "nodata", "nodata" });
	}
	
	public void setDataPool(Queue<String[]> pool){
		this.pool = pool;
	}
	
	public UserIndex getNewUserIndex(){
		String[] param=pool.poll();
		UserIndex index = new UserIndex();
		// Column 0 becomes the mobile number and column 1 the password, so every row needs at
		// least two entries.
		index.setMobileNo(param[0]);
		index.setPwd(param[1]);
		pool.offer(param);
		return index;
	}
	
	/**
	 * 轮流获取一行参数，取出后放回队尾
	 */
	public String[] getNewParamLine(){
	    String[] param=pool.poll();
	    // With rows A, B, C, this returns A and leaves B, C, A.
	    pool.offer(param);
	    return param;
	}
	
	public String getArandomParameterFromPool(){
        Object[] param = pool.toArray();
        // Picks from a toArray snapshot, so the queue order is unchanged, and returns the row's
        // first field as text.
        Object[] temp = (Object[]) param[ran.nextInt(param.length)];
        return String.valueOf(temp[0]);
    }
}
