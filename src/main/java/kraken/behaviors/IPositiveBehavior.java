package kraken.behaviors;

/**
 * 当作为主动发起方启动动作
 *
 */
public interface IPositiveBehavior
{
    /**
     * 当作为发起方时启动发起动作
     */
    public void startAction();
}
