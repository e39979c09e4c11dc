/*
 * Keys under which TranferManager stores each user's connection objects.
 */
package kraken.behaviors;

public enum TransferType {
	mainConnection, httpConnection, dialogconnection,websocketconnection,ipadhttpConnection,fxTChttpConnection,msgboxConnection,udpConnection,rpcConnection,msgCheckConn
}
