/*
 * Holds one income record, with remark, settlement time and amount all kept as server strings.
 */
package ralretec.dailiban.my.bean;

/**
 * 收益记录
 */
public class InCome {
    private String remark;
    private String settled_time;
    private String money;

    public String getRemark() {
        return remark;
    }

    public String getSettled_time() {
        return settled_time;
    }

    public String getMoney() {
        return money;
    }
}
