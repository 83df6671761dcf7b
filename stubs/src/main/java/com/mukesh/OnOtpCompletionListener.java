// Stand-in for the OtpView library's listener (com.mukesh), which no registry reached here serves.
package com.mukesh;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
