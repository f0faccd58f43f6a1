/*
 * Application that keeps a static reference to itself, sets the server base URL, initialises the
 * Baidu map SDK with BD09LL coordinates, and holds the list of open activities that BaseActivity
 * adds to and removes from. exit() finishes every listed activity and drops the list; addActivity
 * recreates it lazily.
 */
package ralretec.dailiban.base;

import android.app.Activity;
import android.app.Application;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;

import java.util.LinkedList;

import ralretec.dailiban.common.Constant;

public class YsbApplication extends Application {
    private static final String TAG = YsbApplication.class.getSimpleName();
    /**
     * Assigned in onCreate; getInstance returns null before that.
     */
    private static YsbApplication mInstance;
    private LinkedList<Activity> mActivityList = new LinkedList<Activity>();
    public static Boolean isDebugging = false;/*不是调试模式*/

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Reads the system property dailiban.base_url, falling back to the built-in test server
        // address when it is unset.
        Constant.BASE_URL = System.getProperty("dailiban.base_url", "http://test-server.example");//服务器地址，可由系统属性替换
        //初始化sdk
        SDKInitializer.initialize(this);
        //设置使用的坐标类型，包括BD09LL和GCJ02两种坐标，这里使用BD09LL坐标。
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }

    public static YsbApplication getInstance() {
        return mInstance;
    }

    public void addActivity(Activity activity) {
        if (mActivityList == null) {
            mActivityList = new LinkedList<>();
        }

        mActivityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (mActivityList != null)
            mActivityList.remove(activity);
    }

    public int getActivitySize() {
        // Zero after exit() until an activity is added again.
        return mActivityList == null ? 0 : mActivityList.size();
    }

    public void exit() {
        if (mActivityList != null) {
            for (Activity activity : mActivityList) {
                if (activity != null)
                    activity.finish();
            }
            mActivityList.clear();
            mActivityList = null;
        }
    }
}
