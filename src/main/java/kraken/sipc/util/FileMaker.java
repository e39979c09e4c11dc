/*
 * Builds once, at class load, a chunkSize-byte block of repeated "0123456789abcdef" text and its
 * MD5 string; the static getters return that same array and string.
 */
package kraken.sipc.util;

import java.io.ByteArrayOutputStream;

import kraken.utils.MD5;

public class FileMaker {
	
	private static int chunkSize = 8192;
	private static final byte[] baseChunk;
	private static final String chunkMD5;
	
	public static String getMD5() {
		return chunkMD5;
	}
	
	public static byte[] getChunk() {
		return baseChunk;
	}
	
	public static int getChunkSize() {
		return chunkSize;
	}
	
	static {
		byte[] base = getConBody(chunkSize / 1024).getBytes();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while(true) {
			// Writes as much of base as still fits: with chunkSize 8192, getConBody(8) gives 513
			// repeats (8208 bytes), so the first write copies 8192 bytes and the loop ends at
			// once.
			baos.write(base, 0, chunkSize - baos.size() > base.length ? base.length : chunkSize - baos.size());
			if(baos.size() == chunkSize) {
				baseChunk = baos.toByteArray();
				MD5 md5 = new MD5();
				chunkMD5 = md5.getMD5String(baseChunk);
				break;
			}
		}
	}
	
	// 生成约 forNum KB 的重复十六进制文本
    private static String getConBody(double forNum) {
        String basePart = "0123456789abcdef";
        String allString = "";
        //多生成一批内容
        forNum = forNum * 1024;
        forNum = forNum / basePart.length();
        for(int i=0;i<forNum+1;i++){
            allString = allString+basePart;
        }
        return allString;
    }
		
}
