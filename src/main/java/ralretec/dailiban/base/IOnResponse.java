/*
 * Callback contract for a network response, a failure, and the okhttp3 Call issued.
 */
package ralretec.dailiban.base;

import okhttp3.Call;

public interface IOnResponse {
    void onResponse(Object response);

    void onCall(Call call);

    void onFailed(Object call);

}
