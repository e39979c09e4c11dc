/*
 * Keeps a set of claimed user pairs stored as "a-b" strings, with every method synchronized on the
 * instance. A pair counts as taken in either order, so tryOnBulletin(a, b) fails while b-a is on
 * the board.
 */
package kraken.userdata;

import java.util.HashSet;

/**
 * 公示栏，记录正在被使用的用户对
 *
 */
class Bulletin {
  HashSet<String> board;

  Bulletin() {
    board = new HashSet<String>(10 * 1024);
  }

  synchronized boolean tryOnBulletin(String userId1, String userId2) {
    boolean res = board.contains(userId1 + "-" + userId2);
    boolean res2 = board.contains(userId2 + "-" + userId1);
    if (res || res2)
      return false;
    board.add(userId1 + "-" + userId2);
    return true;
  }

  synchronized boolean isOnBulletin(String userId1, String userId2) {
    boolean res = board.contains(userId1 + "-" + userId2);
    boolean res2 = board.contains(userId2 + "-" + userId1);
    if (res || res2)
      return true;

    return false;
  }

  synchronized void offBulletin(String userId1, String userId2) {
    // Removes whichever order was stored; a pair that is not present leaves the board unchanged.
    if (!board.remove(userId1 + "-" + userId2)) {
      board.remove(userId2 + "-" + userId1);
    }
  }
}
