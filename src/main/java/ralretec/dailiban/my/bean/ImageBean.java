/*
 * Holds the server id and URL of an uploaded image behind read-only getters.
 */
package ralretec.dailiban.my.bean;

/**
 * 上传图片后服务器返回的图片 id 和地址
 */
public class ImageBean {
    private int id;
    private String url;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
