package kraken.userdata;

/**
 * 仅有三种状态，在线，离线，尝试登陆
 *
 */
enum LoginState {
  /**在线*/
  online, 
  
  /**离线*/
  offline, 
  
  /**尝试 */
  trying

}
