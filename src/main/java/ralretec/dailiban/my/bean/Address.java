/*
 * Carries one delivery address as read-only fields filled from JSON. It is Serializable, so a
 * whole address can be passed in an Intent or Bundle.
 */
package ralretec.dailiban.my.bean;

import java.io.Serializable;

/**
 * 收货地址，字段名与 get_address_list 返回的 json 键一致
 */
public class Address implements Serializable {
    private int id;
    private String linkman;
    private String mobile;
    private String province;
    private String city;
    private String area;
    private String address;
    /**
     * Kept as the int sent by the server and exposed only through getIs_defalut.
     */
    private int is_defalut;

    public int getId() {
        return id;
    }

    public String getLinkman() {
        return linkman;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public int getIs_defalut() {
        return is_defalut;
    }
}
