/*
 * Holds process-wide thread pools and two shared strings; HttpUtil runs request setup on
 * cachedThreadPool, and fixedThreadPool has one thread per available processor.
 */
package ralretec.dailiban.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * 管理所有线程池的工具类
 * 
 */
public class GlobalFuntion {
	
	public static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();//线程池；
	public static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(Runtime.getRuntime()
			.availableProcessors());//创建一个固定的线程池；
	
	public static String recvData;//接收到的数据；
	public static String sendData;//发送数据;
}
