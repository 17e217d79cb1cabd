// Stand-in for the JudoPay SDK's card-registration screen (card billing, which is not rebuilt
// here). It registers no card: it answers RESULT_CANCELED, "not registered", unless a test's own
// call to answerWith has chosen another result.
package com.judopay;

import android.app.Activity;
import android.os.Bundle;

public class RegisterCardActivity extends Activity {

    private static int sResultCode = RESULT_CANCELED;

    /**
     * For tests only: the result the next registrations answer.
     */
    public static void answerWith(int resultCode) {
        sResultCode = resultCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(sResultCode);
        finish();
    }
}
