package kraken.utils;

/**
 * The per-service overload is the one not deprecated.
 */
public interface IAllowable{
	/**
	 * 是否允许服务
	 * @return
	 */
	@Deprecated
	public boolean isAllowable();
	/**
	 * 是否允许指定的服务
	 * @param serviceName 服务名称
	 * @return
	 */
	public boolean isAllowable(String serviceName);
}
