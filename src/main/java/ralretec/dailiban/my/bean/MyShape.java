/*
 * Holds one invitation record for MyShapeRecordListAdapter.
 */
package ralretec.dailiban.my.bean;

/**
 * 邀请记录，status：1 已注册，2 已认证，3 已成为代理
 */
public class MyShape {
    private String user_name;
    private String mobile;
    private String created_at;
    /**
     * Values other than 1, 2 and 3 show as a blank label in the list.
     */
    private int status;

    public String getUser_name() {
        return user_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getStatus() {
        return status;
    }
}
