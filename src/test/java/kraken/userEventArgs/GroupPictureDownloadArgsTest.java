/*
 * Checks that a group picture whose size fits in one chunk gives the single range 0-5000 at
 * position 0, after which calculatePosition returns -1.
 */
package kraken.userEventArgs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GroupPictureDownloadArgsTest {

	@Test
	public void aPictureOfLessThanOneChunkIsOneRange() {
		GroupPictureDownloadArgs args = new GroupPictureDownloadArgs("sip:g", "md5", "jpg", 1);
		args.fileSize = args.currentSize = 5000;
		assertEquals(0, args.calculatePosition());
		assertEquals("0-5000", args.getStartPosition() + "-" + args.getEndPosition());
		assertEquals(-1, args.calculatePosition());
	}
}
