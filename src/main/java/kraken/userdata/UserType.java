/*
 * Maps client kinds to the identifier strings returned by getValue.
 */
package kraken.userdata;

/**
 * 用户客户端类型
 * 
 */
public enum UserType {
	PC("pcv4"), J2ME("j2me");

	private String context;

	UserType(String context) {
		this.context = context;
	}

	public String getValue() {
		return this.context;
	}

}
