/*
 * Reads config.xml once, when this class is first initialized. It picks the user and user-manager
 * classes and sets their static fields from property elements. It also builds named database
 * nodes. createUserManager instantiates the manager and gives it a factory that creates a new user
 * instance per call. Any failure while loading is logged and rethrown as RuntimeException, so the
 * class fails to initialize.
 */
package kraken.common;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.Iterator;

import kraken.trace.Tracing;
import kraken.transform.DbNode;
import kraken.utils.ElementFinder;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class Config {
	protected static Tracing trace = new Tracing("config");
	private static Class<?> userClass;// 运行时指定具体的用户代理类型
	private static Class<?> userManagerClass;// 运行时指定具体的用户代理管理类类型
	protected static ElementFinder finder;

	/**
	 * Keyed by each Souce element's dbName; a repeated name overwrites the earlier node.
	 */
	public static Hashtable<String, DbNode> dataSouceList = new Hashtable<String, DbNode>(
			4);
	
	static {
		try {
			finder = new ElementFinder(new SAXReader().read(new File(
					"config.xml")));
			userManagerClass = configTarget(finder
					.findElement("UserManager"));

			userClass = configTarget(finder.findElement("user"));

			// Optional section. Every Souce element is built with the one className taken from
			// dataSouce.
			Element dbRoot = finder.findElement("dataSouce");
			if (dbRoot != null) {
				String className = dbRoot.attributeValue("className");
				Iterator<Element> itSouce = new ElementFinder(dbRoot)
						.findElements("Souce");
				while (itSouce.hasNext()) {
					Element souce = itSouce.next();
					String souceName = souce.attributeValue("dbName");
					Class<?> targetClass = Class.forName(className);
					Iterator<Element> it = souce.elementIterator("property");

					DbNode dbNode = (DbNode) createInstance(targetClass);

					while (it.hasNext()) {
						Element propertyElement = it.next();
						String pName = propertyElement.attributeValue("name");
						String pValue = propertyElement.attributeValue("value");
						// Unlike configTarget, this sets instance fields on the new node. The
						// field must be public. Only String fields receive the value and others
						// are skipped, while an unknown name throws and aborts the whole load.
						Field field = targetClass.getField(pName);
						if (field.getType() == String.class) {
							field.set(dbNode, pValue);
						}
					}

					dataSouceList.put(souceName, dbNode);
				}
			}

		} catch (Exception e) {
			trace.error(e);
			throw new RuntimeException(e);
		}

	}

	@SuppressWarnings("unchecked")
	protected static Class<?> configTarget(Element el) throws Exception {
		Iterator<Element> it;
		Element propertyElement;

		String className = el.attributeValue("className");
		String errorPrfix = el.getPath() + "'s className=" + className;
		Class<?> targetClass = Class.forName(className);

		if (targetClass == null) {
			throw new Exception(errorPrfix + "not found, PLS check!");
		} else {
			it = new ElementFinder(el).findElements("property");
			while (it.hasNext()) {
				propertyElement = it.next();
				String pName = propertyElement.attributeValue("name");
				String pValue = propertyElement.attributeValue("value");
				try {
					Field field = targetClass.getField(pName);
					if (Modifier.isStatic(field.getModifiers())) {// 目前只针对静态属性
						if (field.getType() == int.class) {
							// A non-numeric value throws NumberFormatException, which is reported
							// below.
							field.set(targetClass, Integer.valueOf(pValue));
						} else if (field.getType() == String.class) {
							field.set(targetClass, pValue);
						} else if (field.getType() == boolean.class) {
							// Any value other than "true" in any case becomes false.
							field.set(targetClass, Boolean.valueOf(pValue));
						} else {
							throw new Exception(
									"property type must be String or integer or boolean!");

						}
					}
				} catch (Exception e) {
					trace.error(errorPrfix + " set property " + pName + "\r\n"
							+ e.toString());
					// Rethrown so that the static block fails the whole load.
					throw new Exception(errorPrfix + " set property " + pName
							+ "\r\n" + e.toString());
				}
			}
		}
		return targetClass;
	}

	private static Object createDefaultUser() {
		return createInstance(userClass);
	}

	public static UserManager createUserManager() {
		try {
			UserManager ua = (UserManager) createInstance(userManagerClass);
			// The factory calls back into Config on each createUser, so every user is a new
			// instance of the configured user class.
			ua.userFactory = new IUserFactory() {
				public Object createUser() {
					return createDefaultUser();
				}
			};
			return ua;
		} catch (Exception e) {
			trace.error(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Needs an accessible no-argument constructor; any failure becomes a RuntimeException.
	 */
	protected static Object createInstance(Class<?> target) {
		try {
			return target.newInstance();
		} catch (Exception e) {
			trace.error(e);
			throw new RuntimeException(e);
		}
	}

}
