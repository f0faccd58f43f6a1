package ralretec.dailiban.my;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import ralretec.dailiban.common.DfineAction;
import ralretec.dailiban.common.JsonUtil;
import ralretec.dailiban.common.SharedPrederencesUtils.SharedPrederencesUtil;

import static org.junit.Assert.assertEquals;

/** What the my-tab tests share: requests as the app's other screens send them, and a picture. */
final class MyHelper {
    private MyHelper() {
    }

    /** A request with the saved token (a GET without a body); the answer must be a success. */
    static String call(String url, RequestBody body) throws Exception {
        Request.Builder builder = new Request.Builder().url(url).header("authorization",
                DfineAction.authorization + SharedPrederencesUtil.getInstance().getStr("token"));
        Request request = (body == null ? builder.get() : builder.post(body)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String json = response.body().string();
            assertEquals(json, 200, JsonUtil.getInstance().getIntByKey(json, "status_code", 0));
            return json;
        }
    }

    /** get_my_info's data as the server has it now. */
    static String myInfo() throws Exception {
        return JsonUtil.getInstance().getStrByKey(call(DfineAction.get_my_info, null), "data", "");
    }

    /** A red PNG of this size. */
    static byte[] redPng(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static boolean isRed(int pixel) {
        return Color.red(pixel) > 200 && Color.green(pixel) < 50 && Color.blue(pixel) < 50;
    }
}
