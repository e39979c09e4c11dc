/*
 * Extends the base configuration with user-type settings and builds behaviors from configuration
 * elements. Its static initializer reads each usertypes/type element through the inherited finder
 * into userTypeConfigs, keeping each type's ratio, version, entrance behavior and loaded
 * behaviors. CreateBehavior then constructs a behavior for a user by reflection and sets its
 * public fields from the property elements of the given config element.
 */
package kraken.behaviors;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.LinkedList;

import kraken.common.Config;
import kraken.common.DefaultUser;
import kraken.utils.ElementFinder;

import org.dom4j.Element;

public class FetionConfig extends Config
{

    // <editor-fold defaultstate="collapsed" desc="配置项">
    public static LinkedList<UserTypeConfig> userTypeConfigs = new LinkedList<UserTypeConfig>();
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="构造函数">
    static
    {
        try
        {
            // <editor-fold defaultstate="collapsed" desc="载入用户类型配置">
            Iterator<Element> it = finder.findElements("usertypes/type");

            // Only kept types add to the sum, so a type with ratio 0 or less neither counts nor
            // appears in the list.
            int ratioSum = 0;
            while (it.hasNext())
            {
                Element e = it.next();
                UserTypeConfig uc = new UserTypeConfig();
                // 读取名称和比率
                uc.name = e.attributeValue("name");
                // A missing or non-numeric ratio throws here, which ends the whole loop and goes
                // to the catch below.
                uc.ratio = Integer.valueOf(e.attributeValue("ratio"));

                // 忽略没在用的类型
                if (uc.ratio <= 0)
                {
                    continue;
                }
                else
                {
                    ratioSum += uc.ratio;
                }
                // 找版本
                uc.version = e.attributeValue("version");
                // 找entrance行为
                ElementFinder bfiner = new ElementFinder(e);
                Element entranceConfig = bfiner.findElement("entrance");
                uc.entrance = configTarget(entranceConfig);
                uc.entranceConfig = entranceConfig;
                // 找其他行为
                Iterator<Element> behaviorElements = bfiner.findElements("behavior[@load=\"true\"]");
                while (behaviorElements.hasNext())
                {
                    Element config = behaviorElements.next();
                    // Behaviors are keyed by the target read from each element, so two elements
                    // naming the same target leave only the last one's config.
                    uc.behaviors.put(configTarget(config), config);
                }
                userTypeConfigs.add(uc);
            }

            //看看比率之和是否100，不是则只保留第一个类型
            if (ratioSum != 100)
            {
                // On a bad sum only the first kept type remains, forced to ratio 100: ratios 60
                // and 30 sum to 90, so the second type is dropped. The exception only reports this
                // to the log, and with no kept types getFirst itself throws.
                UserTypeConfig uc = userTypeConfigs.getFirst();
                uc.ratio = 100;
                userTypeConfigs.clear();
                userTypeConfigs.add(uc);
                throw new Exception("user type ratio sum is not 100, PLS check");
            }
            // </editor-fold>
        }
        catch (Exception e)
        {
            trace.error(e);
        }
    }
// </editor-fold>     

    /**
     * 根据配置建立测试中的行为
     *
     * @param behavoirClass
     * @param config
     * @param user
     * @return
     */
    public static Behavior<?> CreateBehavior(Class<?> behavoirClass, Element config, DefaultUser user)
    {
        try
        {
            //得到构造器
            Constructor<?> c = behavoirClass.getConstructor(user.getClass());

            //构造Behavior
            Behavior<?> b = (Behavior<?>) c.newInstance(user);

            if (config != null)
            {
                // <editor-fold defaultstate="collapsed" desc="读取设置更改属性">

                Iterator<Element> it = new ElementFinder(config).findElements("property");
                while (it.hasNext())
                {
                    Element propertyElement = it.next();
                    String pName = propertyElement.attributeValue("name");
                    String pValue = propertyElement.attributeValue("value");
                    try
                    {
                        // getField finds public fields only, inherited ones included, such as
                        // workRange and quickStart from Behavior; static fields are then skipped.
                        Field field = behavoirClass.getField(pName);
                        if (Modifier.isStatic(field.getModifiers()))
                        {
                            continue;
                        }
                        if (field.getType() == int.class)
                        {
                            field.set(b, Integer.valueOf(pValue));
                        }
                        else if (field.getType() == String.class)
                        {
                            field.set(b, pValue);
                        }
                        else if (field.getType() == boolean.class)
                        {
                            field.set(b, Boolean.valueOf(pValue));
                        }
                        else
                        {
                            // A field of any other type, or a bad value, is logged for that
                            // property alone, and the remaining properties are still applied.
                            throw new Exception("property type must be String or integer or boolean!");
                        }
                    }
                    catch (Exception ex)
                    {
                        trace.error(behavoirClass.getName() + " set property " + pName + "\r\n" + ex.toString());
                    }
                }
                // </editor-fold>
            }

            return b;
        }
        catch (Exception e)
        {
            // Any failure to find or call the constructor is logged, and the caller gets null.
            trace.error(e);
        }
        return null;
    }
}
