package net.ixleria.lib.net;

/**
 * 网络请求结果回调接口
 * <p>
 * noNetwork：网络不可用，请求不发送；launchProgress/cancelProgress：请求开始/结束；
 * interpret：服务器返回的json；networkException：网络异常；sidInvalid：服务器回复sid失效。
 */
public interface JSONInterpret {

	void launchProgress();

	void cancelProgress();

	void interpret(String json);

	void networkException(NetworkException e);

	void noNetwork();

	/** FragmentCategory 的回调没有实现此方法，故给出空的默认实现 */
	default void sidInvalid() {
	}
}
