package kraken.behaviors;

/**
 * 当作为被动方存在
 *
 */
public interface IPassiveBehavior
{

    /**
     * 让行为根据需要注册其承接的事件
     */
    public void registerTalent();
}
