// Stand-in for the mobile pay SDK's result callback.
package com.fuiou.mobile;

import android.os.Bundle;

public interface FyPayCallBack {

    void onPayComplete(String rspCode, String rspDesc, Bundle extraData);

    void onPayBackMessage(String paramString);
}
