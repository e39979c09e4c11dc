/*
 * Holds one user type's settings; behaviors maps each behavior class to its XML element.
 */
package kraken.behaviors;

import java.util.HashMap;

import org.dom4j.Element;

public class UserTypeConfig {
	public  String name;
	public int ratio;
	public String version;
	public Class<?> entrance;
	public HashMap<Class<?>,Element> behaviors;
	public Element entranceConfig;
	public UserTypeConfig(){
		behaviors=new HashMap<Class<?>,Element>();
	}
}
