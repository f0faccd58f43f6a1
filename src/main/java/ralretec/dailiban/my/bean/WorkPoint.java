/*
 * Holds one work point entry, with remark, time and points all kept as strings.
 */
package ralretec.dailiban.my.bean;

/**
 * 工分明细
 */
public class WorkPoint {
    private String remark;
    private String created_at;
    private String integral;

    public String getRemark() {
        return remark;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getIntegral() {
        return integral;
    }
}
